package com.drarorix;

interface ADType {
	//AD type
	public final static int YOUMI = 0;
	public final static int WOOBOO = 1;		
	public final static int ND = 2;
	public final static int UUCUN = 3;//UUCun		
	public final static int BESTTV = 4;
	public final static int HUANWANG = 5;
	public final static int ALIYUN = 6;//ALIYUN	阿里云支付业务	
	public final static int TRANSMENSION = 7;//transmension pay		
	public final static int SKYWORTH = 8;
	public final static int XIAOMI = 9;//XIAO MI pay
	public final static int ZJTELECOMITV = 10;
	public final static int ROUTON = 11;
	public final static int LETV = 12;
	public final static int SIZE = 13;//number of AD types
}
