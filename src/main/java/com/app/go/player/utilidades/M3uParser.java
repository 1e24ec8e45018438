package com.app.go.player.utilidades;

import com.app.go.player.modelos.ItemListaM3u;
import com.app.go.player.modelos.ListaM3u;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an extended M3U playlist: each "#EXTINF:duration attributes,name" line and the url line
 * after it make one entry, with its tvg-id, tvg-logo and group-title attributes.
 */
public class M3uParser {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public ListaM3u parse(InputStream stream) throws IOException {
        List<ItemListaM3u> items = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        ItemListaM3u item = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                item = new ItemListaM3u();
                int comma = line.lastIndexOf(',');
                String info = comma < 0 ? line.substring(8) : line.substring(8, comma);
                item.setName(comma < 0 ? "" : line.substring(comma + 1).trim());
                item.setDuracion(info.split(" ", 2)[0]);
                Matcher matcher = ATTRIBUTE.matcher(info);
                while (matcher.find()) {
                    switch (matcher.group(1)) {
                        case "tvg-id": item.setId(matcher.group(2)); break;
                        case "tvg-logo": item.setLogo(matcher.group(2)); break;
                        case "group-title": item.setGroup(matcher.group(2)); break;
                    }
                }
            } else if (!line.isEmpty() && !line.startsWith("#") && item != null) {
                item.setUrl(line);
                items.add(item);
                item = null;
            }
        }
        ListaM3u list = new ListaM3u();
        list.setItems(items);
        return list;
    }
}
