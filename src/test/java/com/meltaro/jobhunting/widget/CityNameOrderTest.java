/*
 * Checks three parts of the city picker. PinyinComparator orders Chinese city names by pinyin,
 * with a name starting with a non-letter placed last. CharacterParser reads polyphonic characters
 * in place names with their place-name sound. SortAdapter maps section letters to list positions
 * for the side bar.
 */
package com.meltaro.jobhunting.widget;

import static org.junit.Assert.assertEquals;

import com.meltaro.jobhunting.widget.city.CharacterParser;
import com.meltaro.jobhunting.widget.city.PinyinComparator;
import com.meltaro.jobhunting.widget.city.SortAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityNameOrderTest {

	@Test
	public void chineseCityNamesSortByPinyinWithOthersLast() {
		List<String> cities = new ArrayList<String>(Arrays.asList(
				"上海", "3D城", "南京", "重庆", "北京", "厦门", "长沙", "苏州", "成都"));
		Collections.sort(cities, new PinyinComparator());
		// The name starting with a digit sorts after every lettered name.
		assertEquals("[北京, 长沙, 成都, 重庆, 南京, 上海, 苏州, 厦门, 3D城]", cities.toString());

		// 地名的多音字取地名读音
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("CHANGSHA", parser.getSelling("长沙"));
		assertEquals("CHONGQING", parser.getSelling("重庆"));
		assertEquals("XIAMEN", parser.getSelling("厦门"));
		// Characters that are not Chinese, such as a digit, stay as they are after the upper-case
		// pinyin.
		assertEquals("NANJING2", parser.getSelling("南京2"));

		// 每个字母的第一项显示分组字母，SideBar 按字母跳到该组
		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), cities);
		assertEquals("C", adapter.getSortLetter(1));
		assertEquals(1, adapter.getPositionForSection("C"));
		// N first appears at position 4, where Nanjing follows the three C cities.
		assertEquals(4, adapter.getPositionForSection("N"));
		// The non-letter group is asked for with "#" and starts at position 8.
		assertEquals(8, adapter.getPositionForSection("#"));
		// A letter with no city gives -1.
		assertEquals(-1, adapter.getPositionForSection("K"));
	}
}
