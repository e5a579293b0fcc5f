/*
 * Runs GoogleUpgradeActivity's setup around its layout: the inflater before super.onCreate, then
 * the content pane and initViews after each setContentView(int).
 */
package garrerio.android.payment.google;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import garrerio.android.R;


public final class GoogleUpgradeActivity_
    extends GoogleUpgradeActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_single);
    }

    private void init_(Bundle savedInstanceState) {
        inflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    private void afterSetContentView_() {
        vContentPane = ((FrameLayout) findViewById(R.id.vContentPane));
        initViews();
    }

    /**
     * Any call to this overload, including one from a superclass, repeats the view lookup and
     * initViews.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
