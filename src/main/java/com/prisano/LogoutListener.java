package com.prisano;

public interface LogoutListener {
    void onlogout(Boolean islogout);
}
