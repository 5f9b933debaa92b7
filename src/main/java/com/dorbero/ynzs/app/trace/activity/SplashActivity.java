/*
 * Shows the launch image for half a second and then opens the home screen. A TranslateAnimation
 * whose start and end values are equal leaves the image in place and serves only as a 500 ms
 * timer. Its end callback starts HomeActivity_ and finishes this activity.
 */
package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorbero.ynzs.app.trace.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 启动闪屏页面，动画结束后跳转主菜单页面
 */
@EActivity(R.layout.activity_splash)
public class SplashActivity extends BatchActivity {
    @ViewById( R.id.launch_image )
    ImageView launchImage ;

    @AfterViews
    @Override
    void initViews() {
        //设置动画 --- 停留0.5秒后进入主菜单界面
        Animation animation = new TranslateAnimation( 1.0f, 1.0f, 1.0f, 1.0f );
        animation.setDuration( 500 );

        launchImage.startAnimation( animation );

        //动画监听
        animation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation ) {

            }

            @Override
            public void onAnimationEnd( Animation animation ) {
                // Reached only through the animation's end callback, so the home screen opens once
                // the 500 ms have run.
                mIntent = new Intent( SplashActivity.this, HomeActivity_.class );
                startActivity( mIntent );
                // Finishing removes the splash from the back stack, so Back on the home screen
                // does not return here.
                finish();
            }

            @Override
            public void onAnimationRepeat( Animation animation ) {

            }
        } );
    }
}
