-- A small map for the tests and the example. Junction B joins three links, D only two; the link
-- "far" lies about 55 m west of A. Lengths are in meters.
INSERT INTO junctions (id, geom) VALUES ('A', ST_GeomFromText('POINT(13.000 52.000)', 4326));
INSERT INTO junctions (id, geom) VALUES ('B', ST_GeomFromText('POINT(13.001 52.000)', 4326));
INSERT INTO junctions (id, geom) VALUES ('C', ST_GeomFromText('POINT(13.002 52.000)', 4326));
INSERT INTO junctions (id, geom) VALUES ('D', ST_GeomFromText('POINT(13.001 52.001)', 4326));
INSERT INTO junctions (id, geom) VALUES ('E', ST_GeomFromText('POINT(13.000 52.002)', 4326));
INSERT INTO junctions (id, geom) VALUES ('H', ST_GeomFromText('POINT(12.9992 52.000)', 4326));
INSERT INTO junctions (id, geom) VALUES ('I', ST_GeomFromText('POINT(12.9985 52.000)', 4326));

INSERT INTO links (id, start_id, end_id, direction, frc, fow, length, geom)
VALUES ('both', 'A', 'B', 0, 1, 2, 68.5, ST_GeomFromText('LINESTRING(13.000 52.000, 13.001 52.000)', 4326));
INSERT INTO links (id, start_id, end_id, direction, frc, fow, length, geom)
VALUES ('forward', 'B', 'C', 1, 3, 3, 68.5, ST_GeomFromText('LINESTRING(13.001 52.000, 13.002 52.000)', 4326));
INSERT INTO links (id, start_id, end_id, direction, frc, fow, length, geom)
VALUES ('backward', 'B', 'D', 2, 4, 6, 111.2, ST_GeomFromText('LINESTRING(13.001 52.000, 13.001 52.001)', 4326));
INSERT INTO links (id, start_id, end_id, direction, frc, fow, length, geom)
VALUES ('nulls', 'D', 'E', NULL, NULL, NULL, 130.6, ST_GeomFromText('LINESTRING(13.001 52.001, 13.000 52.002)', 4326));
INSERT INTO links (id, start_id, end_id, direction, frc, fow, length, geom)
VALUES ('far', 'I', 'H', 0, 5, 3, 47.9, ST_GeomFromText('LINESTRING(12.9985 52.000, 12.9992 52.000)', 4326));
