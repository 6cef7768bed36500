/*
 * Checks the picture preview and the image-and-video pager as opened from the report form, from a
 * repair detail and from lists built directly in MyData.photo_list. The pager tests fill that
 * static list before starting ImageVideoActivity, which pages through it starting at the position
 * extra.
 */
package com.android.housingonitoringplatform.home.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.OutdoorRepairDetail;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.ReleaseOutdoorRepairAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.ImageVideoActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

/** Previewing pictures (and deleting a local one), viewing images and a video. */
public class PictureTest extends RepairTest {

    @Test
    public void previewsTheFormsPhotosAndDeletesOne() throws Exception {
        login(USER_PHONE);
        // Started directly, with no repair home or chosen house, because only the photo grid is
        // used.
        ReleaseOutdoorRepairAct a = start(ReleaseOutdoorRepairAct.class);
        GridView grid = view(a, R.id.gridViewPic);
        addGalleryPhoto(a, grid, "first.jpg");
        addGalleryPhoto(a, grid, "second.jpg");
        // Kept to prove that deleting the second photo leaves the first in place.
        Object first = grid.getAdapter().getItem(0);
        grid.performItemClick(row(grid, 1), 1, 1);
        PicturePreviewAct p = next(a, PicturePreviewAct.class);
        // Deleting the photo on show turns the title from 2/2 into 1/1.
        assertEquals("2/2", text(p, R.id.tvTitle));
        click(p, R.id.rlRight);
        assertEquals("1/1", text(p, R.id.tvTitle));
        click(p, R.id.rlLeft);
        assertTrue(p.isFinishing());
        returnResult(a, p);
        // The grid keeps one photo plus the add tile, hence 2 cells while the counter reads 1/4.
        assertEquals("上传照片（1/4)", text(a, R.id.tvPicNum));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(first, grid.getAdapter().getItem(0));
    }

    @Test
    public void previewsARepairsPicturesWithoutDeleting() {
        // No login is needed to view repair 2's detail and its single picture.
        OutdoorRepairDetail d = start(OutdoorRepairDetail.class,
                new Intent(app(), OutdoorRepairDetail.class).putExtra("stringkey", "2"));
        GridView grid = view(d, R.id.gridViewPic);
        waitUntil("pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(row(grid, 0), 0, 0);
        PicturePreviewAct p = next(d, PicturePreviewAct.class);
        assertEquals("1/1", text(p, R.id.tvTitle));
        // For a server picture the delete control is disabled, so the preview cannot remove it.
        assertTrue(!view(p, R.id.rlRight).isEnabled());
        waitUntil("picture loaded", () -> shown("repair_pic_2.png"));
    }

    @Test
    public void anEntryThatIsNoPictureKeepsItsPageSoTheTappedOneOpens() {
        // Entry 0 is an empty map with neither type nor photo; entry 1 is a real image.
        MyData.photo_list = new ArrayList<>();
        MyData.photo_list.add(new HashMap<String, Object>());
        HashMap<String, Object> image = new HashMap<>();
        image.put("type", 0);
        image.put("photo", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        MyData.photo_list.add(image);
        ImageVideoActivity v = start(ImageVideoActivity.class, new Intent(app(), ImageVideoActivity.class)
                .putExtra("position", "1").putExtra("type", "0"));
        ViewPager pager = view(v, R.id.adv_pager);
        // The empty entry still takes a page, so page 1 is the tapped image instead of shifting to
        // 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void viewsImagesAndAVideo() {
        MyData.photo_list = new ArrayList<>();
        HashMap<String, Object> image = new HashMap<>();
        image.put("type", 0);
        image.put("photo", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        MyData.photo_list.add(image);
        // A type 1 entry is a video, given by photoPath rather than by a bitmap.
        HashMap<String, Object> video = new HashMap<>();
        video.put("type", 1);
        video.put("photoPath", "http://www.housing-platform.example/upload/repair_video.mp4");
        MyData.photo_list.add(video);
        // As a complaint's picture grid opens it: the tapped position, type "0" (view only).
        ImageVideoActivity v = start(ImageVideoActivity.class, new Intent(app(), ImageVideoActivity.class)
                .putExtra("position", "1").putExtra("type", "0"));
        ViewPager pager = view(v, R.id.adv_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // With type "0" the top-right control is hidden.
        assertEquals(View.GONE, view(v, R.id.top_right_rl).getVisibility());
        // Paging back to 0 first shows the left control closes the viewer from that page too.
        pager.setCurrentItem(0);
        click(v, R.id.top_left_rl);
        assertTrue(v.isFinishing());
    }
}
