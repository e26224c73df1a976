-- Map layout for PostGIS; coordinates are longitude/latitude (WGS 84).
CREATE EXTENSION IF NOT EXISTS postgis;

CREATE TABLE junctions (id TEXT PRIMARY KEY, geom geometry(POINT, 4326));

-- direction: 0 both, 1 forward, 2 backward; frc: 0 to 7; fow: 0 to 7 (see FormOfWay); length in meters.
CREATE TABLE links (id TEXT PRIMARY KEY, start_id TEXT, end_id TEXT, direction INTEGER, frc INTEGER, fow INTEGER, length DOUBLE PRECISION, geom geometry(LINESTRING, 4326));
CREATE INDEX links_geom_idx ON links USING GIST (geom);
