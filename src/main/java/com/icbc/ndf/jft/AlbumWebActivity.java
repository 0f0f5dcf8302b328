package com.icbc.ndf.jft;

/**
 * Shows the page at the "url" extra.
 */
public class AlbumWebActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
