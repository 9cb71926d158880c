package com.syvitix.cyb.netroid;

/**
 * 配置参数
 *
 */
class Const {

	/**线程池数量*/
	public static final int POOL_SIZE = 4;
	/**应用标识*/
	public static final String USER_AGENT = "icy.cn";
	/** 内存缓存大小*/
	public static final int HTTP_MEMORY_CACHE_SIZE = 2 * 1024 * 1024;
	/** 硬盘缓存大小*/
	public static final int HTTP_DISK_CACHE_SIZE = 50 * 1024 * 1024;
	/** 硬盘缓存地址*/
	public static final String HTTP_DISK_CACHE_DIR_NAME = "icy";

}
