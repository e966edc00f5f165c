/*
 * Shows a confirmation screen after following a game, with the current item's name, a price total
 * and a grid of goods. The root view is inflated once and cached. onActivityCreated sets the
 * action bar title and back button every time, but fills the content only when onCreateView has
 * just inflated. The goods list feeds both the total calculation and the grid adapter, and the
 * back button finishes the hosting activity.
 */
package com.velrelia.jspackage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.adapter.AttenSucceedConsumedGridvideAdapter;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.MyGridView;
import com.velrelia.jspackage.entity.Game;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注赛事成功
 */
public class AttenGameSucceedFragment extends BaseFragment {

    private View rootView;
    private TextView hint_text;
    private TextView game_name_text;
    private TextView address_text;
    private TextView time_text;
    private MyGridView price_gridview;
    private AttenSucceedConsumedGridvideAdapter gridvideAdapter;

    private TextView sumPrice_text;

    private CircleImageView flag_img;
    private TextView team_name_text;
    private TextView contact_name_text;
    private TextView contact_phone_text;

    private List<Game.Good> goods = new ArrayList<Game.Good>();

    private boolean needLoading = false;//用于控制fragment是否重复load 页面数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached root avoids rebuilding the content when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_atten_game_succeed, container, false);
            needLoading = true;
        } else {
            needLoading = false;
        }
        // Only the cached root is detached from its former parent, so it can be returned and
        // attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs outside the needLoading check, so the title and back handler are set even when a
        // cached view is reused.
        initActionBar();
        if (needLoading) {
            initView();
        }
    }

    private void initView() {
        hint_text = (TextView) rootView.findViewById(R.id.hint_text);
        game_name_text = (TextView) rootView.findViewById(R.id.game_name_text);
        address_text = (TextView) rootView.findViewById(R.id.location_text);
        time_text = (TextView) rootView.findViewById(R.id.time_text);
        sumPrice_text = (TextView) rootView.findViewById(R.id.sumPrice_text);

        hint_text.setVisibility(View.VISIBLE);
        game_name_text.setText(currGameItem.getActiveName());
        // goods is a new empty list at this point, so the loop below adds nothing and the label
        // reads ￥0.0.
        goods = new ArrayList<Game.Good>();

        // The total is kept as a String and parsed back into a BigDecimal on each pass. For
        // example, starting from "0.0", prices 1.5 and 2 give "3.5".
        String sumPrice = "0.0";
        for (int i = 0; i < goods.size(); i++) {
            Game.Good good = goods.get(i);
            BigDecimal temp1 = new BigDecimal(good.getGoodsPrice());
            BigDecimal temp2 = new BigDecimal(sumPrice);
            BigDecimal result = temp1.add(temp2);
            sumPrice = String.valueOf(result);
        }
        sumPrice_text.setText("￥" + sumPrice);
        // The adapter gets the same list the total was computed from.
        gridvideAdapter = new AttenSucceedConsumedGridvideAdapter(getActivity(), goods);
        price_gridview = (MyGridView) rootView.findViewById(R.id.price_gridview);
        price_gridview.setAdapter(gridvideAdapter);

        flag_img = (CircleImageView) rootView.findViewById(R.id.flag_img);
        team_name_text = (TextView) rootView.findViewById(R.id.team_name_text);
        contact_name_text = (TextView) rootView.findViewById(R.id.contact_name_text);
        contact_phone_text = (TextView) rootView.findViewById(R.id.contact_phone_text);
    }

    private void initActionBar() {
        navTitleText.setText(R.string.atten_game_succeed);
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity instead of only removing this fragment.
                getActivity().finish();
            }
        });
    }

}
