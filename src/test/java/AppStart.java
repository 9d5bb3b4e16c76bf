/*
 * Launches the app the way a user would, through the test base, then prints each tab's texts,
 * marking the selected tab, and the home feed's texts. It checks nothing beyond what startMain
 * asserts.
 */
import android.support.design.widget.TabLayout;

import com.belrofen.ustv.xm.AppTestBase;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.activity.MainActivity;

import org.junit.Test;

/** Starts the app against the stub server and prints what the main screen shows. */
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("tab " + i + ": " + texts(tabs.getTabAt(i).getCustomView()) + (tabs.getTabAt(i).isSelected() ? " (selected)" : ""));
        System.out.println("home feed: " + texts(main.findViewById(R.id.home_sections)));
    }
}
