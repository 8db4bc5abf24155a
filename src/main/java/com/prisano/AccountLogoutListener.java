package com.prisano;

public interface AccountLogoutListener {
    void onAccountLogout(Boolean isLogout);
}
