/*
 * Adapts ModuleLogic's group list to an expandable IphoneTreeView. Group 1 lists enabled template
 * ids from getTempList, group 2 lists disabled ones from getDisableList, and group 3 is a
 * childless settings row whose tap calls onGotModile. Each child id is resolved through the
 * application's template data into a TempItem for name, initial and remark. Nothing is cached:
 * each count, group and child call rereads ModuleLogic's lists. The class also implements the
 * tree-header interface, which drives the pinned group title as the list scrolls.
 */
package com.lanvelin.module;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;
import com.lanvelin.R;
import com.lanvelin.order.TempItem;

import org.talbenor.data.TeamApplication;

public class ModuleAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

    private ModuleActivity mActivity;
    private ModuleLogic mLogic;
    /**
     * Kept so group views can force expansion and header state can check whether a group is
     * expanded.
     */
    private IphoneTreeView data_list;
    /**
     * The application's template data maps each child id to its TempItem in getChildView.
     */
    private TeamApplication mApp;

    public ModuleAdapter(ModuleActivity mActivity, ModuleLogic mLogic, IphoneTreeView data_list) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        this.data_list = data_list;
        mApp = (TeamApplication) mActivity.getApplication();
    }

    // Group ids: 1 = enabled templates, 2 = disabled templates, 3 = settings header
    @Override
    public Integer getChild(int groupPosition, int childPosition) {

        int id = mLogic.getGroudList().get(groupPosition);

        if (id == 1) {

            return mLogic.getTempList().get(childPosition);

        } else if (id == 2) {

            return mLogic.getDisableList().get(childPosition);
        }
        // Other group ids have no children, since getChildrenCount returns 0 for them, so this
        // fallback is not reached during normal binding.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position, and hasStableIds is false, so ids do not follow a template
        // when the lists change.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Recycled child rows reuse the holder stored as the view tag instead of searching the
        // layout again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_module_child, null);

            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.name_first_text = (TextView) convertView.findViewById(R.id.name_first_text);
            holder.status_text = (TextView) convertView.findViewById(R.id.status_text);
            holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final int tid = getChild(groupPosition, childPosition);

        // The template is looked up by the id taken from the enabled or disabled list.
        final TempItem item = mApp.getTempData().getTempMap(tid);

        holder.name_text.setText(item.getTname());
        holder.name_first_text
                .setText(item.getTname().length() > 0 ? item.getTname().substring(0, 1) : "");

        // TextUtils.isEmpty treats null and "" alike, so both hide the remark row.
        if (TextUtils.isEmpty(item.getRemark())) {
            holder.remark_text.setVisibility(View.GONE);
        } else {
            holder.remark_text.setVisibility(View.VISIBLE);
            holder.remark_text.setText(item.getRemark());
        }

        final int id = getGroup(groupPosition);

        // Enabled rows get a colored avatar with white text. Every other group gets the single
        // module_bg_7 background and the a2a2a2 text color.
        if (id == 1) {
            holder.status_text.setText("停用");
            // The six backgrounds cycle by position, e.g. child 7 uses index 1, which is
            // module_bg_2.
            holder.name_first_text.setBackgroundResource(resids[childPosition % 6]);
            holder.name_first_text.setTextColor(mActivity.getResources().getColor(R.color.text_ffffff));
        } else {
            holder.status_text.setText("启用");
            holder.name_first_text.setBackgroundResource(R.drawable.module_bg_7);
            holder.name_first_text.setTextColor(mActivity.getResources().getColor(R.color.text_a2a2a2));
        }
        // The listener is rebuilt on every bind, so a recycled row acts on its current item and
        // group id.
        holder.status_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group id tells the logic whether the item is currently in the enabled or
                // disabled list.
                mLogic.onSetTempStatus(id, item);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int id = mLogic.getGroudList().get(groupPosition);

        if (id == 1) {

            return mLogic.getTempList().size();

        } else if (id == 2) {

            return mLogic.getDisableList().size();
        }

        // Group 3 and any unknown id report no children.
        return 0;
    }

    @Override
    public Integer getGroup(int groupPosition) {
        return mLogic.getGroudList().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mLogic.getGroudList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The settings group (id 3) uses view type 0 and template groups use type 1, so recycled
        // group views always match their layout.
        return getGroup(groupPosition) == 3 ? 0 : 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // Each group is forced open whenever it is drawn, so the user cannot keep a group
        // collapsed.
        data_list.expandGroup(groupPosition);

        final int type = getGroupType(groupPosition);
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {
                case 0:
                    convertView = View.inflate(mActivity, R.layout.list_module_type_group, null);

                    holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
                    holder.set_module_layout = (FrameLayout) convertView.findViewById(R.id.set_module_layout);
                    // Fake bold is set once at inflation, because recycled views keep it.
                    holder.group_name.getPaint().setFakeBoldText(true);
                    break;
                default:
                    convertView = View.inflate(mActivity, R.layout.list_module_group, null);

                    holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
                    holder.group_name.getPaint().setFakeBoldText(true);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case 0:
                // The settings row's click is rebound on every draw, and it calls into the logic.
                holder.set_module_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLogic.onGotModile();
                    }
                });
                break;

            default:

                // Only template groups reach this branch: id 1 gets the enabled heading, and
                // anything else gets the disabled heading.
                final int id = getGroup(groupPosition);

                if (id == 1) {
                    holder.group_name.setText("已启用模版");
                } else {
                    holder.group_name.setText("已停用模版");
                }
                break;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False, because child ids are positions rather than template ids.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Header state: 0 = gone, 1 = visible, 2 = pushed up
    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // A group index outside the list hides the header.
        if (groupPosition >= getGroupCount() || groupPosition < 0) {
            return 0;
        }
        // The last child pushes the header up, e.g. with 3 children, childPosition 2 gives 2. For
        // a childless group, childCour - 1 is -1, so childPosition -1 also gives 2.
        final int childCour = getChildrenCount(groupPosition);
        if (childPosition == childCour - 1) {
            return 2;
        } else if (childPosition == -1 && !data_list.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition,
                                    int alpha) {
        // The pinned title is relabelled for the group under it; for group 3 the text is left as
        // it was.
        TextView group_name = (TextView) header.findViewById(R.id.group_name);
        group_name.getPaint().setFakeBoldText(true);

        int id = getGroup(groupPosition);

        if (id == 1) {
            group_name.setText("已启用模版");
        } else if (id == 2) {
            group_name.setText("已停用模版");
        }
    }

    @Override
    public void onTitleViewClick(int groupPosition, int status) {}

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // Reports the same status, 2, for every group.
        return 2;
    }

    /**
     * One holder class serves child rows and both group layouts, and each layout fills only the
     * fields it contains.
     */
    class ViewHolder {
        FrameLayout set_module_layout;
        TextView name_text;
        TextView name_first_text;
        TextView status_text;
        TextView remark_text;

        TextView group_name;
    }

    /**
     * Avatar backgrounds for enabled rows, indexed by childPosition % 6.
     */
    private final int[] resids = {R.drawable.module_bg_1, R.drawable.module_bg_2, R.drawable.module_bg_3,
            R.drawable.module_bg_4, R.drawable.module_bg_5, R.drawable.module_bg_6};
}
