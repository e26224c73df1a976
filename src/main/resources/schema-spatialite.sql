-- Map layout for SpatiaLite; coordinates are longitude/latitude (WGS 84).
SELECT InitSpatialMetadata(1);

CREATE TABLE junctions (id TEXT PRIMARY KEY);
SELECT AddGeometryColumn('junctions', 'geom', 4326, 'POINT', 'XY');

-- direction: 0 both, 1 forward, 2 backward; frc: 0 to 7; fow: 0 to 7 (see FormOfWay); length in meters.
CREATE TABLE links (id TEXT PRIMARY KEY, start_id TEXT, end_id TEXT, direction INTEGER, frc INTEGER, fow INTEGER, length REAL);
SELECT AddGeometryColumn('links', 'geom', 4326, 'LINESTRING', 'XY');
SELECT CreateSpatialIndex('links', 'geom');
