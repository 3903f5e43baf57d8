/*
 * Exposes the frame base class under this module's name as a lazily created singleton. It also
 * re-declares the base class's nested type and listener interfaces so callers can refer to them
 * through this class.
 */
package com.welnemex.sdk.unlockgame;

import android.app.Application;

import com.welnemex.sdk.frame.ISDK;

public class UnlockGame extends ISDK{
    private static UnlockGame instance;

    private UnlockGame() {
    }

    /**
     * Creates a new instance not only when none exists but also whenever the inherited ICORE is
     * null, so until ICORE is set each call can return a different object.
     */
    public static UnlockGame getInstance() {

        if (instance == null || ICORE == null) {
            synchronized (UnlockGame.class) {
                if (instance == null || ICORE == null)
                    instance = new UnlockGame();
            }
        }

        return instance;
    }

    @Override
    protected void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);

    }

    public interface ProductType extends ISDK.ProductType {

    }
    public interface WXShareSceneType extends ISDK.WXShareSceneType{

    }
    public interface FBShareSceneType extends ISDK.FBShareSceneType{

    }
    public interface LoginType extends ISDK.LoginType {

    }
    public interface PayType extends ISDK.PayType {

    }

    public interface UserDataField extends ISDK.UserDataField {

    }
    public interface RoleDataField extends ISDK.RoleDataField {

    }

    public interface PayDataField extends ISDK.PayDataField {

    }

    public interface SplashListener extends ISDK.SplashListener {

    }
    public interface RecordListener extends ISDK.RecordListener {

    }
    public interface InitListener extends ISDK.InitListener {

    }

    public interface ExitGameCallback extends ISDK.ExitGameCallback {

    }
    public interface Callback2<T1, T2> extends ISDK.Callback2<T1,T2> {

    }
    public interface Callback<T> extends ISDK.Callback<T> {

    }
    public interface AdsListener extends ISDK.AdsListener {

    }
}
