package net.nordetec.tule.share;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * @ClassName: MyAuthorizeAdapter
 * @Description: 隐藏 SDK的 logo
 */
public class MyAuthorizeAdapter extends AuthorizeAdapter {

    /**
     * Hides the ShareSDK logo when the authorization page is created.
     */
    @Override
    public void onCreate() {
        hideShareSDKLogo();
    }
}
