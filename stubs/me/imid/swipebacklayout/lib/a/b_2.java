// The base activity that ChooseImageActivity and PreviewImageActivity extend (not the SwipeBackLayout
// library's activity): a() gives the layout, a(Bundle) sets the screen up after ButterKnife binding.
package me.imid.swipebacklayout.lib.a;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class b_2 extends AppCompatActivity {
    public abstract int a();

    public abstract void a(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(a());
        ButterKnife.bind(this);
        a(savedInstanceState);
    }
}
