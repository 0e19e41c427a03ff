package com.jalrevel.zap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;

import com.jalrevel.zap.main.ZapMainActivity;

import org.junit.Test;

public class AppTest extends AppTestBase {

	@Test
	public void sectionLoadsItsFeed() throws Exception {
		feed("http://x/xmls/general/cellular/getcategoryorder.aspx",
				"<Categories><Category><SogID>1</SogID><Sog>tv</Sog><SogRabim>TVs</SogRabim><SogYahid>TV</SogYahid><ImgLink/></Category></Categories>");
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(com.cellerium.client.zap.R.id.imageView1).performClick();
		final ZapMainActivity zap = next(main, ZapMainActivity.class);
		final Gallery gallery = (Gallery) zap.findViewById(com.cellerium.client.zap.R.id.gallery1);
		waitFor(() -> gallery.getAdapter().getCount() > 0);
		settle();
		System.out.println(screen(zap));
		assertTrue(screen(zap).contains("TVs"));
	}
}
