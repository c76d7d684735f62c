/*
 * Subclass chosen for code 3; its fixed class name is matched against the resolved share
 * activities.
 */
package jp.co.evrinia.libtlcore.social.request;

/**
 * ツイッター向けのソーシャルリクエストクラス
 */
public class TwitterRequest extends SocialRequest {
    @Override
    protected String getTargetClassName() {
        return "com.twitter.android.composer.ComposerActivity";
    }
}
