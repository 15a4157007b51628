package com.lanvezo.ott.BesTVOttServices.WeatherService;

import com.lanvezo.ott.util.bean.Weather;

import java.util.List;

/**
 * Stand-in for the OTT platform SDK's weather service, which is not part of this project.
 */
public interface IWeatherService {
	List<Weather> getweather();
}
