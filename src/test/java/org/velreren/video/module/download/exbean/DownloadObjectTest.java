package org.velreren.video.module.download.exbean;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A video download task: its state codes, the copy handed to the download service, and updates to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadObjectTest {

    private static DownloadObject video(String albumId, String tvId) {
        DownloadObject task = new DownloadObject();
        task.albumId = albumId;
        task.tvId = tvId;
        return task;
    }

    @Test
    public void aTaskCrossesToTheServiceWithItsState() {
        DownloadObject task = video("100", "200");
        task.setStatus(1);
        task.fileSize = 4096L;
        assertEquals(DownloadStatus.DOWNLOADING, task.status);

        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DownloadObject copy = DownloadObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("100", copy.albumId);
        assertEquals("200", copy.tvId);
        assertEquals(4096L, copy.fileSize);
        assertEquals(DownloadStatus.DOWNLOADING, copy.status);
    }

    @Test
    public void stateCodesAndUpdates() {
        DownloadObject task = video("100", "200");
        task.setStatus(2);
        assertEquals(DownloadStatus.FINISHED, task.status);
        task.setStatus(99);
        assertEquals(99, task.getStatus());
        assertEquals(DownloadStatus.FINISHED, task.status);

        DownloadObject sameVideo = video("100", "200");
        sameVideo.fileSize = 10L;
        task.update(sameVideo);
        assertEquals(10L, task.fileSize);
        DownloadObject otherVideo = video("100", "201");
        otherVideo.fileSize = 20L;
        task.update(otherVideo);
        assertEquals(10L, task.fileSize);
    }
}
