package androidx.databinding;

import android.view.View;

/** Written by the project (AGP would generate it): layout id -> hand-written binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }
}
