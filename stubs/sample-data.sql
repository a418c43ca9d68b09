-- Sample rows for the dataserver database: two groups with one drive each.
-- A connection param packs the bus above bit 16 and the address in the low byte: 0x030007 is bus 3, address 7.
USE dataserver;
DELETE FROM groups; DELETE FROM drvgrp; DELETE FROM connections; DELETE FROM drives;
INSERT INTO groups VALUES (4, 'Lift A'), (5, 'Lift B');
INSERT INTO connections VALUES (1, 0x030007), (2, 0x030008);
INSERT INTO drives VALUES (7, 1, 1.5, 0.25, 2.0), (8, 2, 1.0, 0.5, 3.0);
INSERT INTO drvgrp VALUES (7, 4), (8, 5);
