/*
 * Base module whose every method is an empty no-op, so NtModule's forwarding calls do nothing
 * unless a subclass, such as the NtModuleImpl_U8 that NtModule creates, overrides them.
 */
package com.solsavio;

public class NtModuleImpl {

    public void AppStartup(String jsonStr)
    {
    }

    public void AuthLogin( String jsonStr)
    {

    }

    public void AuthLogout( String jsonStr)
    {

    }

    public void BuyProduct( String jsonStr)
    {

    }

    public void GameEvent( String jsonStr)
    {

    }

    public void GetProductData( String jsonStr)
    {

    }

    public void LoadRewardVideoAd(String jsonStr)
    {
    }

    public void ShowRewardVideoAd( String jsonStr)
    {
    }

    public void SwitchAccount( String jsonStr)
    {

    }

    public void callSpecailFunc( String jsonStr)
    {

    }

    public void showExitDialog()
    {

    }

    public void reinitialize()
    {

    }
}
