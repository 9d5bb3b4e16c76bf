// The base activity that ChooseImageActivity and PreviewImageActivity extend (not the SwipeBackLayout
// library's activity): getLayoutId() gives the layout, onInit(Bundle) sets the screen up after
// ButterKnife binding.
package me.imid.swipebacklayout.lib.a;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class b_2 extends AppCompatActivity {
    public abstract int getLayoutId();

    public abstract void onInit(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        onInit(savedInstanceState);
    }
}
