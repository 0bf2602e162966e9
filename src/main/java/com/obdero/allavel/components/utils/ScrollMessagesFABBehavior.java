/*
 * Shows a floating action button while the message list is scrolled away from its first message,
 * and hides it once that message is the first visible item. The CoordinatorLayout calls
 * onStartNestedScroll for each nested scroll. Accepting vertical ones makes it deliver
 * onNestedScroll, where the button's visibility is recomputed from the adapter snapshot and the
 * layout manager.
 */
package com.obdero.allavel.components.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.chat.MessageAdapter;

import chat.model.ChatMessage;

import java.util.List;

public class ScrollMessagesFABBehavior extends FloatingActionButton.Behavior {

    public ScrollMessagesFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);

        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            // Assumes the list's adapter is a MessageAdapter and its layout manager a
            // LinearLayoutManager; other types make these casts throw.
            MessageAdapter adapter = (MessageAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                return;
            }

            List<ChatMessage> messages = adapter.snapshot().getItems();
            if (messages.isEmpty()) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            ChatMessage firstMessage = messages.get(0);
            ChatMessage visibleMessage = messages.get(layoutManager.findFirstVisibleItemPosition());
            // Compares message ids, not positions: if position 0 is the first visible item, both
            // lookups return the same message and the button goes INVISIBLE, keeping its layout
            // space; if position 7 is first visible, it becomes VISIBLE.
            child.setVisibility(firstMessage.getMessageId().equals(visibleMessage.getMessageId()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, View directTargetChild, int nestedScrollAxes, int type) {
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, target, directTargetChild, nestedScrollAxes, type);
    }
}
