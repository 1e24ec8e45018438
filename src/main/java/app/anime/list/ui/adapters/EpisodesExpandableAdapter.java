package app.anime.list.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import java.util.HashMap;
import java.util.List;

/**
 * Seasons and their episodes. A season is a map with its "nombre"; its episodes are listed under
 * that name as "name___id" strings, of which the name is shown.
 */
public class EpisodesExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<ArrayMap<String, String>> seasons;
    private final HashMap<String, List<String>> episodes;

    public EpisodesExpandableAdapter(Context context, List<ArrayMap<String, String>> seasons,
                                     HashMap<String, List<String>> episodes) {
        this.context = context;
        this.seasons = seasons;
        this.episodes = episodes;
    }

    private List<String> episodesOf(int groupPosition) {
        return episodes.get(seasons.get(groupPosition).get("nombre"));
    }

    @Override
    public int getGroupCount() {
        return seasons.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> list = episodesOf(groupPosition);
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return seasons.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return episodesOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(seasons.get(groupPosition).get("nombre"));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(episodesOf(groupPosition).get(childPosition).split("___")[0]);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
