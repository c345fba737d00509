ALTER TABLE schedule ADD COLUMN isTimetable TEXT DEFAULT '0';
ALTER TABLE schedule ADD COLUMN sensitivity TEXT DEFAULT '0';
ALTER TABLE schedule ADD COLUMN writer TEXT;
ALTER TABLE schedule ADD COLUMN appointmentOptionJoinType TEXT;
ALTER TABLE schedule ADD COLUMN shortUrl TEXT;
ALTER TABLE calendar ADD COLUMN isDomainCalendar TEXT DEFAULT '0';
ALTER TABLE calendar ADD COLUMN domainName TEXT;
