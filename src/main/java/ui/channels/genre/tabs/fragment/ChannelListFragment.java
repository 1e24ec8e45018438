package ui.channels.genre.tabs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.go.player.actividades.ActividadEvento;
import com.app.go.player.modelos.Canal;

import java.util.ArrayList;
import java.util.List;

import app.ui.tabs.pager.adapters.TabBadgeListener;

/** One genre tab of the channel screens: its channels by name; a click plays the channel. */
public class ChannelListFragment extends Fragment {
    private static List<Canal> channels = new ArrayList<>();

    public static ChannelListFragment newInstance(List<Canal> channelList, TabBadgeListener listener) {
        channels = channelList;
        return new ChannelListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Canal> genreChannels = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Canal canal : channels) {
            if (canal.getGenero() == getArguments().getInt("id")) {
                genreChannels.add(canal);
                names.add(canal.getNombre());
            }
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Canal canal = genreChannels.get(position);
                startActivity(ActividadEvento.createIntent(getContext(), canal.getUrl(), "", "", canal.getNombre(),
                        "", "", 0, "", "").putExtra("URLWEB", canal.getUrl()));
            }
        });
        return list;
    }
}
