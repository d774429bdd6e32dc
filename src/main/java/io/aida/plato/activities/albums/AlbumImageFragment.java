/*
 * Displays one album image with its caption as a single pager page, reading the "url" and
 * "caption" strings from its arguments. Picasso loads the image asynchronously into the ImageView.
 */
package io.aida.plato.activities.albums;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.FontLoader;
import io.aida.plato.util.StringUtils;

public class AlbumImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = getArguments().getString("url");
        String caption = getArguments().getString("caption");
        View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.image_item, container, false);
        ImageView image = (ImageView) rootView.findViewById(R.id.image);
        TextView captionText = (TextView)rootView.findViewById(R.id.caption);
        // A blank url leaves both the image and the caption empty. The caption, with the
        // FontLoader typeface, is set only when the url is present too, so a caption never appears
        // without its image.
        if(StringUtils.isNotBlank(url)) {
            Picasso.with(getActivity()).load(Uri.parse(url)).into(image);
            if(StringUtils.isNotBlank(caption)) {
                captionText.setTypeface(FontLoader.getFont(getActivity()));
                captionText.setText(caption);
            }
        }
        return rootView;
    }
}
