/*
 * Stand-in for the brand's back end: the data store's brand data, the brand's stations and lines
 * as the state's "stations" and "lines" hold them. They are public, so no token is asked for.
 */
package standin.backend;

import javax.annotation.Nonnull;

import org.json.JSONObject;

final class BrandDataHandlers {

    private BrandDataHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        backEnd.register(BackEnd.Service.DATA_STORE, "GET", "/stations", request -> Reply.json(200,
                new JSONObject().put("stations", backEnd.state().getJSONArray("stations"))
                        .put("lines", backEnd.state().getJSONArray("lines"))));
    }
}
