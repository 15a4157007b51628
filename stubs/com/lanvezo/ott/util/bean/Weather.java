package com.lanvezo.ott.util.bean;

/**
 * Stand-in for the OTT platform SDK's weather, which is not part of this project.
 */
public class Weather {
	private String city;
	private String date;
	private String weather;
	private String temperature;

	public Weather(String city, String date, String weather, String temperature) {
		this.city = city;
		this.date = date;
		this.weather = weather;
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public String toDebugString() {
		return "Weather[city=" + city + ", date=" + date + ", weather=" + weather + ", temperature=" + temperature + "]";
	}
}
