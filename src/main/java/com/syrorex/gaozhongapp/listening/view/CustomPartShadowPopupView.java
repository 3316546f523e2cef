/*
 * Shows the units as a list in the layout from getImplLayoutId, coloring each by its isSelect
 * flag. A tap rewrites the flags on the shared UnitTitleBean objects so that only the tapped unit
 * is selected, then dismisses. The caller learns the pick through those same objects, since
 * onDismiss only makes a bare call to the listener. The constructor keeps the caller's list
 * itself, so later changes to it show on the next drawing.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.UnitTitleBean;

import java.util.ArrayList;

/** The unit picker under a list's header: the selected unit is marked; a pick selects it and closes. */
public class CustomPartShadowPopupView extends PartShadowPopupView {
    private final ArrayList<UnitTitleBean> units;
    private OndismissListen listen;

    public CustomPartShadowPopupView(Context context, ArrayList<UnitTitleBean> units) {
        super(context);
        this.units = units;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_unit_list;
    }

    @Override
    protected void onCreate() {
        ListView lvUnit = findViewById(R.id.lv_unit);
        lvUnit.setAdapter(new ArrayAdapter<UnitTitleBean>(getContext(), android.R.layout.simple_list_item_1, units) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates simple_list_item_1, whose root is a TextView, so the cast
                // holds; the text is then replaced with getTitle rather than the item's toString.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(units.get(position).getTitle());
                view.setTextColor(units.get(position).isSelect() ? getContext().getResources().getColor(R.color.main_color) : Color.DKGRAY);
                return view;
            }
        });
        lvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other flag in the same pass, so exactly one unit is selected
                // afterward, even if several were before.
                for (int i = 0; i < units.size(); i++) {
                    units.get(i).setSelect(i == position);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss() {
        if (listen != null) {
            listen.onDisMiss();
        }
    }

    public void setListen(OndismissListen listen) {
        this.listen = listen;
    }

    public interface OndismissListen {
        void onDisMiss();
    }
}
