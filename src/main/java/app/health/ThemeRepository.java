/*
 * Makes two pass-through queries to the market service: queryTheme with the token alone, and
 * queryThemeMine with the token and two ints. Each returns the stream with the shared RxSchedulers
 * transformer applied.
 */
package app.health;

import android.content.Context;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.ThemeModel;

import com.cylalia.lib_core.tool.RxSchedulers;

public class ThemeRepository extends BaseNetworkRepository implements ThemeModel {
    public ThemeRepository(Context c) { super(c); }
    @Override
    public Flowable queryTheme(String t) { return getMarketService().queryTheme(t).compose(RxSchedulers.ioToMainTransformer()); }
    @Override
    public Flowable queryThemeMine(String t, int dm, int ds) { return getMarketService().queryThemeMine(t, dm, ds).compose(RxSchedulers.ioToMainTransformer()); }
}
