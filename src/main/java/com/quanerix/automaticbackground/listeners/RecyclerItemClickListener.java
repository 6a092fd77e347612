/*
 * Turns touches on a RecyclerView into item click and long-click callbacks without consuming them.
 * Every event passed to onInterceptTouchEvent also goes to a GestureDetector; a completed single
 * tap makes the detector report true, which fires onItemClick for the child under the finger. A
 * long press is reported from the detector's own callback. Interception always returns false, so
 * scrolling and the child views still receive the events.
 */
package com.quanerix.automaticbackground.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private ItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the tap's up event, and that report is
                // what fires onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The position comes from getChildAdapterPosition and can be
                // RecyclerView.NO_POSITION for a child that is not bound yet.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        // No-op

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Fires only when a child lies under the event, a listener is set and the detector handled
        // the event as a tap.
        if (!(childView == null || this.listener == null || !this.gestureDetector.onTouchEvent(motionEvent))) {
            this.listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        // No-op
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
