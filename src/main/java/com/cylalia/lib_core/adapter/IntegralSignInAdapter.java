package com.cylalia.lib_core.adapter;

import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;

/** The sign-in days of the points page, one per day of the streak's week. */
public class IntegralSignInAdapter extends IntegralRowAdapter<IntegralHomePageResponse.SignInListDTO> {

    @Override
    protected void bind(ViewHolder holder, IntegralHomePageResponse.SignInListDTO item, int position) {
        holder.tvTitle.setText(String.valueOf(position + 1));
    }
}
