/*
 * Five-item bottom bar that inflates its own layout, marks one section as selected and reports
 * taps on the other items to a listener. The selected section comes only from the bnm_selected
 * layout attribute, read once during construction; updateSelectedState then gives that item the
 * active text color and its active icon on top. Each item's click handler calls the listener with
 * its own section unless it is the selected one or no listener is set, so the host decides what to
 * do with the change.
 */
package com.cyrafen.rusap.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrafen.rusap.R;


import menu.MenuSection;

public class BottomNavigationMenu extends FrameLayout {

    /**
     * Item views are looked up once in initViews and kept for updateSelectedState.
     */
    private TextView newsItem, addressesItem, homeItem, transfersItem, historyItem;
    /**
     * Active icons are loaded up front; only the one for the selected section is ever applied.
     */
    private Drawable newsIcon, addressesIcon, homeIcon, transfersIcon, historyIcon;
    private int activeColor;
    /**
     * Defaults to HOME and is assigned only in initViews from bnm_selected.
     */
    private MenuSection selectedTab = MenuSection.HOME;

    /**
     * Null until setChangeStateListener is called; taps before then are ignored.
     */
    private OnNavigationChangeListener changeStateListener = null;

    public BottomNavigationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {

        // Loading the color and drawables first keeps them ready for updateSelectedState, which
        // runs at the end of this method.
        activeColor = ContextCompat.getColor(context, R.color.colorGreen);
        newsIcon = ContextCompat.getDrawable(context, R.drawable.ic_news_active);
        addressesIcon = ContextCompat.getDrawable(context, R.drawable.ic_address_active);
        homeIcon = ContextCompat.getDrawable(context, R.drawable.ic_home_active);
        transfersIcon = ContextCompat.getDrawable(context, R.drawable.ic_transfers_active);
        historyIcon = ContextCompat.getDrawable(context, R.drawable.ic_history_active);

        // Inflated without a parent and added with addView below, so the item lookups run on this
        // not yet attached view.
        View v = LayoutInflater.from(context).inflate(R.layout.view_bottom_menu, null);

        newsItem = (TextView) v.findViewById(R.id.menu_item_news);
        newsItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same guard appears in each handler: tapping the already selected item, or
                // tapping with no listener set, does nothing.
                if (changeStateListener != null && selectedTab != MenuSection.NEWS) {
                    changeStateListener.onChangeState(MenuSection.NEWS);
                }
            }
        });

        addressesItem = (TextView) v.findViewById(R.id.menu_item_addresses);
        addressesItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeStateListener != null && selectedTab != MenuSection.ADDRESSES) {
                    changeStateListener.onChangeState(MenuSection.ADDRESSES);
                }
            }
        });

        homeItem = (TextView) v.findViewById(R.id.menu_item_home);
        homeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeStateListener != null && selectedTab != MenuSection.HOME) {
                    changeStateListener.onChangeState(MenuSection.HOME);
                }
            }
        });

        transfersItem = (TextView) v.findViewById(R.id.menu_item_transfers);
        transfersItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeStateListener != null && selectedTab != MenuSection.TRANSFERS) {
                    changeStateListener.onChangeState(MenuSection.TRANSFERS);
                }
            }
        });

        historyItem = (TextView) v.findViewById(R.id.menu_item_history);
        historyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeStateListener != null && selectedTab != MenuSection.HISTORY) {
                    changeStateListener.onChangeState(MenuSection.HISTORY);
                }
            }
        });

        addView(v);

        // bnm_selected maps 0 to 4 onto NEWS, ADDRESSES, HOME, TRANSFERS and HISTORY. The default 2
        // means HOME.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationMenu);
        int selected = ta.getInt(R.styleable.BottomNavigationMenu_bnm_selected, 2);
        // A value outside 0 to 4 matches no case and leaves HOME from the field initializer.
        switch (selected) {
            case 0:
                selectedTab = MenuSection.NEWS;
                break;
            case 1:
                selectedTab = MenuSection.ADDRESSES;
                break;
            case 2:
                selectedTab = MenuSection.HOME;
                break;
            case 3:
                selectedTab = MenuSection.TRANSFERS;
                break;
            case 4:
                selectedTab = MenuSection.HISTORY;
                break;
        }
        // Recycled once read, so the styled-attribute array goes back to the pool.
        ta.recycle();

        // Must run after the tab is resolved and the items are found, since it styles whichever
        // item matches selectedTab.
        updateSelectedState();
    }

    /**
     * Styles only the selected item; the others keep the colors and icons the layout gives them.
     */
    private void updateSelectedState() {
        TextView selectedItem;
        Drawable selectedIcon;

        switch (selectedTab) {
            case NEWS:
                // A resolved color of 0 leaves the text color as the layout set it.
                if (activeColor != 0) {
                    newsItem.setTextColor(activeColor);
                }
                selectedIcon = newsIcon;
                selectedItem = newsItem;
                break;
            case ADDRESSES:
                if (activeColor != 0) {
                    addressesItem.setTextColor(activeColor);
                }
                selectedIcon = addressesIcon;
                selectedItem = addressesItem;
                break;
            case HOME:
                if (activeColor != 0) {
                    homeItem.setTextColor(activeColor);
                }
                selectedIcon = homeIcon;
                selectedItem = homeItem;
                break;
            case TRANSFERS:
                if (activeColor != 0) {
                    transfersItem.setTextColor(activeColor);
                }
                selectedIcon = transfersIcon;
                selectedItem = transfersItem;
                break;
            case HISTORY:
                if (activeColor != 0) {
                    historyItem.setTextColor(activeColor);
                }
                selectedIcon = historyIcon;
                selectedItem = historyItem;
                break;
            // A section without its own branch returns here, leaving every item as the layout set
            // it.
            default:
                return;
        }

        // The icon goes in the top slot at its intrinsic size; a null drawable keeps the layout's
        // icon.
        if (selectedIcon != null) {
            selectedItem.setCompoundDrawablesWithIntrinsicBounds(null, selectedIcon, null, null);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off tap reporting.
     */
    public void setChangeStateListener(OnNavigationChangeListener changeStateListener) {
        this.changeStateListener = changeStateListener;
    }

    /**
     * Receives the section the user tapped; the menu does not change its own selection in
     * response.
     */
    public interface OnNavigationChangeListener {
        void onChangeState(MenuSection section);
    }
}
