/*
 * Sets the JVM default locale and reads the country and language tables through GarrerioProvider
 * and the table helpers. Names must follow that locale: German names under Locale.GERMANY, and
 * English names for Japan, which has no name column of its own.
 */
package garrerio.android.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import garrerio.android.AzureApplication;
import garrerio.android.db.table.CountryTable;
import garrerio.android.db.table.LanguageTable;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The country and language lists, built from res/xml with the database, in the device language.
 */
@RunWith(RobolectricTestRunner.class)
public class GarrerioProviderTest {

	@Test
	public void countriesAndLanguagesLoadInTheDeviceLanguage() {
		Locale.setDefault(Locale.GERMANY);
		Cursor c = AzureApplication.get().getContentResolver().query(GarrerioProvider.URI_COUNTRY, null, null, null, null);
		assertEquals(12, c.getCount());
		c.moveToFirst();
		// Country rows carry _id, name and code in that order.
		assertEquals("_id name code", c.getColumnName(0) + " " + c.getColumnName(1) + " " + c.getColumnName(2));
		c.close();
		assertEquals("Deutschland", CountryTable.getCountryPOJO(3, true).getName());
		assertNotEquals(0, CountryTable.getCountryResource(3));
		// The output order differs from the codes given: fr, en comes back as Englisch,
		// Französisch.
		assertEquals("Englisch, Französisch", LanguageTable.getLanguageNamesAsString(Arrays.asList("fr", "en"), AzureApplication.get()));

		// no name column for Japanese: English names
		Locale.setDefault(Locale.JAPAN);
		assertEquals("Germany", CountryTable.getCountryPOJO(3, true).getName());
		c = AzureApplication.get().getContentResolver().query(GarrerioProvider.URI_LANGUAGE, null, null, null, null);
		c.moveToFirst();
		// A language row carries the code in column 0 and the name in column 1, unlike a country
		// row, and the first row is Dutch.
		assertEquals("code=nl name=Dutch", "code=" + c.getString(0) + " name=" + c.getString(1));
		c.close();
	}
}
