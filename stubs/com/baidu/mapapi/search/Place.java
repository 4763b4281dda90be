// Not an SDK class: the places the search stand-ins (GeoCoder, PoiSearch, SuggestionSearch) look in, read once
// from places.csv beside it (name, address, city, district, kind, latitude, longitude in bd09ll, as the map draws).
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Place {
	public static final List<Place> ALL = read();

	public final String name, address, city, district, kind;
	public final LatLng location;

	private Place(String[] f) {
		name = f[0];
		address = f[1];
		city = f[2];
		district = f[3];
		kind = f[4];
		location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
	}

	private static List<Place> read() {
		List<Place> places = new ArrayList<Place>();
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(Place.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
			in.readLine();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				places.add(new Place(line.split(",")));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return places;
	}
}
