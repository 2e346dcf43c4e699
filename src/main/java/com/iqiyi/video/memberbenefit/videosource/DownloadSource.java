package com.iqiyi.video.memberbenefit.videosource;

/**
 * The download parameters a video's card carries: _dl (1: anyone may download), dl_ctrl (1: the
 * copyright allows downloading at all), dl_hint, dl_level (the membership level that downloads),
 * dl_user (the VIP types that may download, comma separated) and ut (the user's VIP types).
 */
public class DownloadSource {
    public final int dl;
    public final int dlCtrl;
    public final String dlHint;
    public final int dlLevel;
    public final String dlUser;
    public final String ut;

    private DownloadSource(Builder builder) {
        dl = builder.dl;
        dlCtrl = builder.dlCtrl;
        dlHint = builder.dlHint;
        dlLevel = builder.dlLevel;
        dlUser = builder.dlUser;
        ut = builder.ut;
    }

    public static class Builder {
        private int dl = -1;
        private int dlCtrl = -1;
        private String dlHint;
        private int dlLevel = -1;
        private String dlUser;
        private String ut;

        public Builder dl(int dl) {
            this.dl = dl;
            return this;
        }

        public Builder dlCtrl(int dlCtrl) {
            this.dlCtrl = dlCtrl;
            return this;
        }

        public Builder dlHint(String dlHint) {
            this.dlHint = dlHint;
            return this;
        }

        public Builder dlLevel(int dlLevel) {
            this.dlLevel = dlLevel;
            return this;
        }

        public Builder dlUser(String dlUser) {
            this.dlUser = dlUser;
            return this;
        }

        public Builder ut(String ut) {
            this.ut = ut;
            return this;
        }

        public DownloadSource build() {
            return new DownloadSource(this);
        }
    }
}
