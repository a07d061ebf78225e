package com.belvilor.android.demo.game.command;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.UploadMole;

import java.util.List;

/**
 * 击打地鼠的信息
 */
public class MoleHitReportCmd extends BaseCmd {

    /**
     * 击打地鼠的信息
     */
    @Expose
    public List<UploadMole> hitMoles;
}
