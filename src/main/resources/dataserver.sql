-- Schema of the dataserver database: only the tables and columns that SqlWorker reads and writes.
CREATE DATABASE IF NOT EXISTS dataserver;
USE dataserver;
CREATE TABLE IF NOT EXISTS groups (id INT PRIMARY KEY, Comment VARCHAR(255));
CREATE TABLE IF NOT EXISTS drvgrp (DriveID INT, GroupID INT);
CREATE TABLE IF NOT EXISTS connections (id INT PRIMARY KEY, param INT);
CREATE TABLE IF NOT EXISTS drives (id INT PRIMARY KEY, connectionID INT, d1 DOUBLE, d5 DOUBLE, d22 DOUBLE);
