package androidx.databinding;

import android.view.View;
import com.cyvalix.mobile.cyvalixPortal.R;
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivitySpashBinding;

/** Written by the project (AGP would generate it): layout id -> hand-written binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_spash) return new ActivitySpashBinding(component, view);
        return null;
    }
}
