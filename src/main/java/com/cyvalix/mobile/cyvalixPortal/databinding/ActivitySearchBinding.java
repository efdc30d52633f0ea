/*
 * Collects fourteen views of the search screen, looked up by id once in the constructor: the
 * search box, the recent-search list and its clear text, the result count and title, a progress
 * bar, the back button and the filter, scan and sort controls. Callers drive the screen through
 * these fields. Inflation and binding go through DataBindingUtil with this layout id; because
 * nothing is bound, setVariable accepts no id and executeBindings is empty.
 */
package com.cyvalix.mobile.cyvalixPortal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvalix.mobile.cyvalixPortal.R;

/** Hand-written in the shape of a generated binding for R.layout.activity_search; the layout has no variables to bind. */
public class ActivitySearchBinding extends ViewDataBinding {
    public final TextView clearSearchHistoryText;
    public final FrameLayout containerSearch;
    public final TextView filterCount;
    public final ImageView filterIcon;
    public final LinearLayout filterIconLl;
    public final ImageView goBackBtn;
    public final TextView noOfItemsFound;
    public final ProgressBar pbSearch;
    public final RecyclerView recentSearchItems;
    public final ImageView scanFilterIcon;
    public final TextView searchTitle;
    /**
     * The platform android.widget.SearchView, not the AppCompat one, so the layout's view at that
     * id must be this exact class.
     */
    public final SearchView searchView;
    public final ImageView sortBadge;
    public final RelativeLayout sortIconLayout;

    /**
     * No observed fields are registered. Any field whose type differs from that id's view class in
     * the layout throws ClassCastException on assignment, and a missing id leaves the field null.
     */
    public ActivitySearchBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        clearSearchHistoryText = root.findViewById(R.id.clear_search_history_text);
        containerSearch = root.findViewById(R.id.container_search);
        filterCount = root.findViewById(R.id.filter_count);
        filterIcon = root.findViewById(R.id.filter_icon);
        filterIconLl = root.findViewById(R.id.filter_icon_ll);
        goBackBtn = root.findViewById(R.id.go_back_btn);
        noOfItemsFound = root.findViewById(R.id.no_of_items_found);
        pbSearch = root.findViewById(R.id.pb_search);
        recentSearchItems = root.findViewById(R.id.recent_search_items);
        scanFilterIcon = root.findViewById(R.id.scan_filter_icon);
        searchTitle = root.findViewById(R.id.search_title);
        searchView = root.findViewById(R.id.search_view);
        sortBadge = root.findViewById(R.id.sort_badge);
        sortIconLayout = root.findViewById(R.id.sort_icon_layout);
    }

    /**
     * Refuses every variable id with false.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }

    @Override protected void executeBindings() {}

    /**
     * Inflates without attaching, so the caller places the root.
     */
    public static ActivitySearchBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivitySearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_search, parent, attachToParent);
    }

    /**
     * Binds a view that was already inflated from this layout.
     */
    public static ActivitySearchBinding bind(View view) { return DataBindingUtil.bind(view, R.layout.activity_search); }
}
