package com.lormevan.ad;

/**
 * 时间工具: 与登录模块同一实现 (isSameDay: 两个时间在该时区是否同一天)
 */
public class TimeUtil extends com.lormevan.login.utils.TimeUtil {
}
