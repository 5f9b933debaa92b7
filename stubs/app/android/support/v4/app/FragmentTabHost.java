package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's FragmentTabHost, written from HomeActivity's calls: a TabHost whose
 * tabs each show one fragment in the container given to setup; choosing a tab marks its indicator on the tab
 * bar, detaches the shown fragment and adds or re-attaches the chosen one.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final List<String> tags = new ArrayList<>();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<android.os.Bundle> args = new ArrayList<>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private android.app.Fragment current;
    private boolean addingTab;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        // A later setOnTabChangedListener call replaces this listener and stops fragment
        // switching; the support library's FragmentTabHost keeps its own and forwards to the one
        // set.
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, android.os.Bundle bundle) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(context);
            }
        });
        tags.add(tabSpec.getTag());
        classes.add(clss);
        args.add(bundle);
        addingTab = true;
        addTab(tabSpec);
        addingTab = false;
        if (tags.size() == 1) {
            setCurrentTab(0);
        }
    }

    /**
     * A TabHost that puts a tab's indicator on the host itself (Robolectric's, the Android host here) has it
     * put on the tab bar instead, where a device's TabHost puts it.
     */
    @Override
    public void addView(View child) {
        if (addingTab) {
            getTabWidget().addView(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        int i = tags.indexOf(tabId);
        getTabWidget().setCurrentTab(i);
        FragmentTransaction ft = manager.beginTransaction();
        if (current != null) {
            ft.detach(current);
        }
        current = manager.findFragmentByTag(tabId);
        if (current == null) {
            current = android.app.Fragment.instantiate(context, classes.get(i).getName(), args.get(i));
            ft.add(containerId, current, tabId);
        } else {
            ft.attach(current);
        }
        ft.commit();
    }
}
