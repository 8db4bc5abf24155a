/*
 * Abstract base for user plugins that supplies only a no-op exit; subclasses implement the other
 * IUser methods.
 */
package com.u8.sdk;

/**
 * 用户插件的基类; 渠道不支持的方法保持空实现
 */
public abstract class U8UserAdapter implements IUser {
    @Override
    public void exit() {
    }
}
