/*
 * Wraps an ExpandableListAdapter so that child rows slide and fade in when a group expands, and
 * slide and fade out in reverse order when it collapses. The delegate's newAdapter builds the
 * wrapper. The wrapper forwards data calls to the wrapped adapter and keeps a GroupInfo for each
 * group, keyed by group position. The list view first calls startExpandAnimation or
 * startCollapseAnimation to flag a group. Each child view then built through getChildView gets an
 * animation, and listeners count the running ones. When the last one ends, the flag clears, and a
 * collapse is finished through originCollapseGroup.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListAdapter;
import android.widget.HeterogeneousExpandableList;

import com.heytap.nearx.uikit.widget.NearExpandableListView;

import interpolator.CurveInterpolators;

public class NearExpandableListViewTheme5 implements NearExpandableListViewDelegate {

    @Override
    public NearExpandableListViewDelegate.InnerExpandableListAdapter newAdapter(ExpandableListAdapter adapter, NearExpandableListView view) {
        return new InnerExpandableListAdapterTheme5(adapter, view);
    }

    public static class InnerExpandableListAdapterTheme5 extends NearExpandableListViewDelegate.InnerExpandableListAdapter {

        /**
         * Entries are created lazily by getGroupInfo and never removed, so the state follows group
         * positions rather than group ids.
         */
        private SparseArray<GroupInfo> groupInfo = new SparseArray<GroupInfo>();
        private NearExpandableListView expandableListView;
        private ExpandableListAdapter listAdapter;

        public InnerExpandableListAdapterTheme5(ExpandableListAdapter paramAdapter, NearExpandableListView currViews) {
            expandableListView = currViews;
            listAdapter = paramAdapter;
        }

        /**
         * Returns the state for a group, inserting a fresh non-animating entry on first lookup, so
         * callers never receive null.
         */
        private NearExpandableListViewTheme5.GroupInfo getGroupInfo(int group) {
            NearExpandableListViewTheme5.GroupInfo info = groupInfo.get(group);
            if (info == null) {
                info = new NearExpandableListViewTheme5.GroupInfo();
                groupInfo.put(group, info);
            }
            return info;
        }

        /**
         * Shifts the wrapped adapter's child types up by one, matching getChildTypeCount, which
         * adds one to the wrapped count; for example, wrapped type 0 out of a count of 3 becomes
         * type 1 out of 4. Adapters that are not heterogeneous always get type 1 out of a count of
         * 2.
         */
        private int getRealChildType(int i, int j) {
            if ((listAdapter instanceof HeterogeneousExpandableList)) {
                j = 1 + ((HeterogeneousExpandableList) listAdapter).getChildType(i, j);
                if (j < 0) {
                    throw new RuntimeException("getChildType must is greater than 0");
                }
            } else {
                j = 1;
            }
            return j;
        }


        @Override
        public Object getChild(int i, int j) {
            return this.listAdapter.getChild(i, j);
        }

        @Override
        public long getChildId(int i, int j) {
            return this.listAdapter.getChildId(i, j);
        }

        @Override
        public final int getChildType(int i, int j) {
            return getRealChildType(i, j);
        }

        @Override
        public final int getChildTypeCount() {
            if ((this.listAdapter instanceof HeterogeneousExpandableList)) {
                return 1 + ((HeterogeneousExpandableList) this.listAdapter).getChildTypeCount();
            }
            // Two types, so the fixed type 1 given to plain adapters stays inside the reported
            // range.
            return 2;
        }

        @Override
        public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The wrapped adapter builds or rebinds the row, with the list view passed as its
            // parent; animation is only added on top of that result.
            convertView =  this.listAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, this.expandableListView);
            // From here the flag is reused as the value true, both as the AnimationSet
            // share-interpolator argument and as fillAfter in the collapse branch.
            isLastChild = true;
            AnimationSet set;
            final NearExpandableListViewTheme5.GroupInfo info = getGroupInfo(groupPosition);
            // Rows are animated only while startExpandAnimation or startCollapseAnimation has
            // flagged the group; otherwise the row is returned as built.
            if (info.animating) {
                set = new AnimationSet(isLastChild);
                if (info.expanding) {
                    // Type 1 is Animation.RELATIVE_TO_SELF, so the row slides down from one full
                    // row height above its place while fading in from 75 ms on.
                    TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
                    translateAnimation.setDuration(225L);
                    translateAnimation.setStartOffset(0L);
                    translateAnimation.setInterpolator(CurveInterpolators.createCubicBezier(0.4F, 0.0F, 0.6F, 1.0F));
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                    alphaAnimation.setDuration(150L);
                    alphaAnimation.setStartOffset(75L);
                    alphaAnimation.setInterpolator(CurveInterpolators.createCubicBezier(0.4F, 0.0F, 0.6F, 1.0F));
                    set.addAnimation(translateAnimation);
                    set.addAnimation(alphaAnimation);
                    set.setDuration(225L);
                    // Staggers rows by 30 ms each, top first: child 3 starts 90 ms after child 0.
                    set.setStartOffset((30 * childPosition));
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // animationNum counts sets that have started and not yet ended; when
                            // the last one ends, the group stops animating, which also makes its
                            // children selectable again.
                            info.animationNum--;
                            if (info.animationNum <= 0) {
                                info.animationNum = 0;
                                info.animating = false;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            info.animationNum++;
                        }
                    });
                } else {
                    // Reverse of the expand motion: the row slides up by its own height and fades
                    // out over the first 150 ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
                    translateAnimation.setDuration(225L);
                    translateAnimation.setStartOffset(0L);
                    translateAnimation.setInterpolator(CurveInterpolators.createCubicBezier(0.4F, 0.0F, 0.6F, 1.0F));
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                    alphaAnimation.setDuration(150L);
                    alphaAnimation.setStartOffset(0L);
                    alphaAnimation.setInterpolator(CurveInterpolators.createCubicBezier(0.4F, 0.0F, 0.6F, 1.0F));
                    set.addAnimation(translateAnimation);
                    set.addAnimation(alphaAnimation);
                    set.setDuration(225L);
                    // Staggers bottom first: with 5 children, child 4 starts at once and child 0
                    // waits 30 * (5 - 1 - 0) = 120 ms.
                    set.setStartOffset((30 * (getChildrenCount(groupPosition) - 1 - childPosition)));
                    // Keeps the hidden end state, so rows do not reappear before the group is
                    // actually collapsed.
                    set.setFillAfter(isLastChild);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            info.animationNum--;
                            if (info.animationNum <= 0) {
                                info.animationNum = 0;
                                info.animating = false;
                                // The group is only collapsed in the list view after every counted
                                // row has finished sliding out.
                                expandableListView.originCollapseGroup(groupPosition);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            info.animationNum++;
                        }
                    });
                }

                convertView.startAnimation(set);
            }
            return convertView;
        }

        @Override
        public final int getChildrenCount(int i) {
            return this.listAdapter.getChildrenCount(i);
        }

        @Override
        public Object getGroup(int i) {
            return this.listAdapter.getGroup(i);
        }

        @Override
        public int getGroupCount() {
            return this.listAdapter.getGroupCount();
        }

        @Override
        public long getGroupId(int i) {
            return this.listAdapter.getGroupId(i);
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup parent) {
            return this.listAdapter.getGroupView(i, b, view, parent);
        }

        @Override
        public boolean hasStableIds() {
            return this.listAdapter.hasStableIds();
        }

        @Override
        public boolean isChildSelectable(int i, int j) {
            // Rows of a group that is in mid-animation cannot be selected.
            if (getGroupInfo(i).animating) {
                return false;
            }
            return this.listAdapter.isChildSelectable(i, j);
        }

        @Override
        public boolean startCollapseAnimation(int i) {
            NearExpandableListViewTheme5.GroupInfo info = getGroupInfo(i);
            // Refuses a second start while one is still running, returning false so the caller can
            // tell that nothing new was flagged.
            if (info.animating) {
                return false;
            }
            info.animating = true;
            info.expanding = false;
            return true;
        }

        @Override
        public boolean startExpandAnimation(int i) {
            NearExpandableListViewTheme5.GroupInfo info = getGroupInfo(i);
            if (info.animating) {
                return false;
            }
            // The animations themselves are attached later, when getChildView builds each child
            // row.
            info.animating = true;
            info.expanding = true;
            return true;
        }

        @Override
        public void stopAnimation(int group) {
            NearExpandableListViewTheme5.GroupInfo info = getGroupInfo(group);
            // Clears only the flag; animationNum is left as is, and rows that are already
            // animating keep running.
            info.animating = false;
        }
    }

    /**
     * Per-group animation state shared between the start methods, getChildView and the animation
     * listeners.
     */
    public static class GroupInfo {
        boolean animating = false;
        boolean expanding = false;
        int animationNum = 0;

        private GroupInfo() {
        }
    }

}
