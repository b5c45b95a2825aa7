/*
 * Writes test APKs with CenterJobsTest.apkWithBlock and reads their channel back at three levels:
 * the raw string under ID 0x71777777, the parsed ChannelInfo, and ChannelHelper's value with a
 * default. The first case has a readable pair. The rest cover a plain zip, a block without the
 * pair, JSON without the channel key and a missing file, and each of these ends in the default.
 */
package com.obmetro.rules;

import static com.obmetro.jobs.CenterJobsTest.apkWithBlock;
import static org.junit.Assert.*;

import com.obmetro.sdk.channel.ApkFileReader;
import com.obmetro.sdk.channel.ChannelFileReader;
import com.obmetro.sdk.channel.ChannelHelper;
import com.obmetro.sdk.channel.ChannelInfo;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The channel pair 0x71777777 of the APK Signing Block, its JSON, and the default. */
public class ChannelReaderTest extends SdkTestCase {

    /**
     * Test files go in the activity's cache dir.
     */
    private File file(String name) {
        return new File(activity.getCacheDir(), name);
    }

    @Test
    public void channelPairOrTheDefault() throws Exception {
        File apk = apkWithBlock(file("a.apk"), "{\"channel\":\"vivo\",\"sub\":7}");
        assertEquals("{\"channel\":\"vivo\",\"sub\":7}", ApkFileReader.readString(apk, 0x71777777));
        // The channel key becomes the info's channel; the other keys go to extras as strings, so
        // the number 7 reads back as "7", and channel is not repeated there.
        ChannelInfo info = ChannelFileReader.readChannelInfo(apk);
        assertEquals("vivo", info.getChannel());
        assertEquals("7", info.getExtras().get("sub"));
        assertFalse(info.getExtras().containsKey("channel"));

        // No block, a block without the pair, a pair without the key, no file: the default.
        File plain = file("plain.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(plain))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
        }
        File otherPairs = apkWithBlock(file("other.apk"), null);
        File noKey = apkWithBlock(file("nokey.apk"), "{\"sub\":\"7\"}");
        assertNull(ApkFileReader.readString(plain, 0x71777777));
        // A block without the pair gives no info at all, while a pair without the key gives an
        // info whose channel is null.
        assertNull(ChannelFileReader.readChannelInfo(otherPairs));
        assertNull(ChannelFileReader.readChannelInfo(noKey).getChannel());

        // sourceDir is pointed at each file so that ChannelHelper reads it, and it is restored in
        // finally so that later tests see the real APK.
        String sourceDir = activity.getApplicationInfo().sourceDir;
        try {
            for (File f : new File[]{plain, otherPairs, noKey, file("missing.apk")}) {
                activity.getApplicationInfo().sourceDir = f.getPath();
                // The file name is the assertion message, so a failure names its case.
                assertEquals(f.getName(), "okgame", ChannelHelper.getChannelOrDefault(activity, "okgame"));
            }
        } finally {
            activity.getApplicationInfo().sourceDir = sourceDir;
        }
    }
}
