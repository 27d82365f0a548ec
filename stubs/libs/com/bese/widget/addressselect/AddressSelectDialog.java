// Stand-in for the com.bese widget library (not served by any registry): picks province, city, district and street level by level from regions its DataLoadPresenter loads.
package com.bese.widget.addressselect;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectDialog extends DialogFragment {
    /** Parent id asked for to get the provinces. */
    private static final String ROOT_ID = "0";
    private static final int STREET = 3;

    private final Region[] chosen = new Region[STREET + 1];
    private final List<Region> shown = new ArrayList<>();
    private int level;
    private OnAddressSelectedListener listener;
    private DataLoadPresenter presenter;
    private LinearLayout tabs;
    private ArrayAdapter<String> adapter;
    @SuppressWarnings("unchecked")
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        onLoaded(msg.what, (List<Region>) msg.obj);
        return true;
    });

    public AddressSelectDialog() {
    }

    public AddressSelectDialog(Context context) {
    }

    public AddressSelectDialog setAddressSelectListener(OnAddressSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public AddressSelectDialog setDataLoadPresenter(DataLoadPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    /** The regions chosen last time; the dialog opens on the deepest one given. */
    public AddressSelectDialog setDefaultRegion(Region province, Region city, Region district, Region street) {
        Region[] given = {province, city, district, street};
        level = 0;
        for (int i = 0; i <= STREET && given[i] != null; i++) {
            chosen[i] = given[i];
            level = i;
        }
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = requireContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        tabs = new LinearLayout(ctx);
        root.addView(tabs);
        ListView list = new ListView(ctx);
        adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(shown.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        load(level);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels * 3 / 5);
        window.setGravity(Gravity.BOTTOM);
    }

    /** Shows the tabs down to {@code level} and asks the presenter for that level's regions. */
    private void load(int level) {
        this.level = level;
        tabs.removeAllViews();
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i <= level; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(requireContext());
            tab.setText(chosen[i] != null ? chosen[i].getRegionName() : "请选择");
            tab.setTextColor(i == level ? 0xFFFF6600 : 0xFF333333);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> load(tabLevel));
            tabs.addView(tab);
        }
        shown.clear();
        adapter.clear();
        String parentId = level == 0 ? ROOT_ID : String.valueOf(chosen[level - 1].getRegionId());
        presenter.onAddressDataLoad(parentId, level, handler);
    }

    private void onLoaded(int forLevel, List<Region> regions) {
        if (!isAdded() || forLevel != level) return;
        if (regions.isEmpty()) {
            finish();
            return;
        }
        shown.addAll(regions);
        for (Region r : regions) adapter.add(r.getRegionName());
    }

    private void choose(Region region) {
        chosen[level] = region;
        for (int i = level + 1; i <= STREET; i++) chosen[i] = null;
        if (level == STREET) finish();
        else load(level + 1);
    }

    private void finish() {
        if (listener != null) listener.onAddressSelected(chosen[0], chosen[1], chosen[2], chosen[3]);
        dismiss();
    }
}
