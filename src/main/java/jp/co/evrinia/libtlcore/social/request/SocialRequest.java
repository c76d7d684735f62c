/*
 * Builds an ACTION_SEND share intent from a title, a text and an optional image, and starts it
 * from the Cocos2dx activity. Each subclass names a target activity class. When a resolved share
 * activity matches that name, the intent goes straight to it; otherwise a chooser opens. The
 * static share and hasActivity methods pick the subclass from a SocialType code through
 * createForType. Control then runs doShare, attachImage, putText, onShareIntent and
 * findActivityComponent.
 */
package jp.co.evrinia.libtlcore.social.request;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * ソーシャルリクエストを作成する基底とするクラス
 */
public abstract class SocialRequest {

    /**
     * 各ソーシャルリクエストの実体を作成
     * @param type ソーシャルリクエストの種別
     * @return SocialRequestの実体
     */
    private static SocialRequest createForType(int type) {
        // 種別コードが未定義の場合はここで例外になる
        SocialType.getByTypeCode(type).ordinal();
        // Only code 3 gets a subclass; codes 0 to 2 and 4 to 7 get the anonymous one below.
        if (SocialType.getByTypeCode(type) == SocialType.TWITTER) {
            return new TwitterRequest();
        }
        // Every other defined type yields a request with no target, whose class name is empty.
        return new SocialRequest() {

            @Override
            protected String getTargetClassName() {
                return "";
            }
        };
    }

    /**
     * シェアインテントにテキストをセットする。
     * @param intent
     * @param text
     */
    private final void putText(Intent intent, String text) {
        intent.putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * シェアインテントにText属性をセットする。
     * @param title
     * @param text
     * @param image
     * @param imageParam
     */
    private final void doShare(String title, String text, String image, String imageParam) {
        // The intent starts as text/plain and becomes image/jpeg only after the image copy
        // completes.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Worked example: title "A" and text "B" give "A\nB"; text "B" alone gives "B"; when both
        // are null or empty, no EXTRA_TEXT is set.
        String content = "";
        if ( title != null && !title.isEmpty() )
            content += title;

        if ( text != null && !text.isEmpty() ) {
            if ( !content.isEmpty() )
                content += "\n";
            content += text;
        }
        // When the copy throws, the exception is swallowed and the intent keeps text/plain with no
        // stream extra, because attachImage sets the extra only after a full copy.
        if ( image != null && !image.isEmpty() ) {
            try {
                attachImage(intent, image);
                // シェアするデータの形式を画像付きに切り替え
                intent.setType("image/jpeg");
            } catch (Exception e) {
                // FIXME: 画像がわからない場合はどうなる？
            }
        }

        // テキストをシェアする場合はTextをセット
        if ( !content.isEmpty() )
            putText(intent, content);
        onShareIntent(intent);
    }

    /**
     * 指定された画像をインテントにセットする。
     * @param intent
     * @throws IOException
     */
    private final void attachImage(Intent intent, String attachImage) throws IOException {
        // Copies the file into the app's external Pictures directory under its own file name,
        // overwriting any file of that name, and points EXTRA_STREAM at the copy; for example,
        // ".../shot.jpg" becomes "<pictures dir>/shot.jpg".
        final File imageFile = new File(attachImage);

        String storageDirectory = Cocos2dxHelper.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        File attachImageFile = new File(storageDirectory + "/" + imageFile.getName());

        FileInputStream is = new FileInputStream(imageFile);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(attachImageFile);
            // Copies the file in 1024-byte chunks until read reports the end of the stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
        } finally {
            is.close();
            if (os != null) {
                os.close();
            }
        }

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachImageFile));
    }

    /**
     * 各好意が対象となるクラス名を取得する。
     * @return 対象となるクラス名
     */
    protected abstract String getTargetClassName();

    /**
     * インテントへ各種属性をセットした後のフック
     * @param intent 作成されたインテント
     */
    private final void onShareIntent(Intent intent) {
        // An empty target name makes findActivityComponent return null, so those requests always
        // get the chooser.
        ComponentName target = findActivityComponent(intent, getTargetClassName());
        if (target != null) {
            intent.setComponent(target);
        } else {
            // The chooser wraps the original intent with no title, and the wrapper is what gets
            // started.
            intent = Intent.createChooser(intent, null);
        }
        Cocos2dxHelper.getActivity().startActivity(intent);
    }

    /**
     * Targetとなるアクティビティを検索する。
     * @return 見つかった場合はtrue
     */
    private final boolean checkTarget() {
        // Probes with a bare text/plain intent, so the answer ignores any image; an empty target
        // name returns false without querying.
        if ( !getTargetClassName().isEmpty() ) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            return findActivityComponent(intent, getTargetClassName()) != null;
        }
        return false;
    }

    /**
     * Returns the first resolved activity whose class name contains targetName as a substring. The
     * empty check reads getTargetClassName(), while the match uses the argument; both callers pass
     * the same value.
     */
    private final ComponentName findActivityComponent(Intent intent, String targetName) {
        String targetClassName = getTargetClassName();
        if (targetClassName.length() == 0)
            return null;
        PackageManager packageManager = Cocos2dxHelper.getActivity().getPackageManager();

        ComponentName componentName = null;
        List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo info = appList.get(i);
            String className = info.activityInfo.name;
            if (className.contains(targetName)) {
                ActivityInfo activityInfo = info.activityInfo;
                // The package comes from the activity's own application info, so the component
                // names the app that owns the match.
                componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                return componentName;
            }
        }
        return null;
    }

    /**
     * 指定された種別のシェア先があるかチェック。
     * @param type ソーシャルメディアの種類
     * @return シェア先がある場合はtrue
     */
    public static boolean hasActivity(int type) {
        // An undefined type code throws inside createForType.
        return createForType(type).checkTarget();
    }

    /**
     * ソーシャルメディアへのシェアを実行する。
     * @param type ソーシャルメディアの種類
     * @param text 共有するテキスト
     * @param image 添付する画像
     */
    public static void share(String title, String text, String image, String imageParam, int type) {
        // An undefined code throws inside createForType before the null check is reached.
        SocialRequest request;
        request = createForType(type);
        if (request == null) {
            return;
        }
        request.doShare(title, text, image, imageParam);
    }
}
