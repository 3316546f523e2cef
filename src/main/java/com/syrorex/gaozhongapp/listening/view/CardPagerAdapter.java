/*
 * Feeds a ViewPager the picture cards of a notice. Cards are added with addCardItem.
 * instantiateItem inflates item_card, loads the card's small picture into it with Glide and wires
 * a tap to the listener. It returns the view itself as the page's key, which isViewFromObject and
 * destroyItem both rely on.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrorex.gaozhongapp.listening.R;

import java.util.ArrayList;
import java.util.List;

/** A notice's picture cards; a tap on a card tells the listener its position. */
public class CardPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<CardItem> items = new ArrayList<>();
    private MyOnItemClickListener listener;

    public CardPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged. When cards are added after the adapter is set on a
     * pager, the caller must call it.
     */
    public void addCardItem(CardItem item) {
        items.add(item);
    }

    public void setListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View card = LayoutInflater.from(context).inflate(R.layout.item_card, container, false);
        // Only the small picture is loaded here. The full imageUrl is left to whatever handles the
        // tap.
        Glide.with(context).load(items.get(position).getThumbUrl()).into((ImageView) card.findViewById(R.id.iv_card));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured when the page is built, so it is the card's index in
                    // items.
                    listener.onItemClick(position);
                }
            }
        });
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface MyOnItemClickListener {
        void onItemClick(int pos);
    }
}
