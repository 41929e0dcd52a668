-- The databases, tables and users that the code names; run as MariaDB's root by setup-hosts.sh.

CREATE DATABASE IF NOT EXISTS app_properties DEFAULT CHARSET=utf8;
-- DBRegProperties("general-jsch"): the SSH session settings.
CREATE TABLE IF NOT EXISTS app_properties.general (`idproperties` int(11) NOT NULL AUTO_INCREMENT, `property` varchar(70) NOT NULL, `valueofproperty` varchar(250) DEFAULT 'value',   `javaid` varchar(250) DEFAULT 'javaid miss', `timeset` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP, PRIMARY KEY (`idproperties`), UNIQUE KEY `idx_properties_new_property_javaid` (`property`,`javaid`)) ENGINE=InnoDB  DEFAULT CHARSET=utf8 AUTO_INCREMENT=1 ;
INSERT IGNORE INTO app_properties.general (property, valueofproperty, javaid) VALUES ('StrictHostKeyChecking', 'no', 'jsch');

CREATE DATABASE IF NOT EXISTS u0466446_velkom DEFAULT CHARSET=utf8;
CREATE TABLE IF NOT EXISTS u0466446_velkom.inetstats (`Date` bigint, `inte` int, `ip` varchar(50), `response` varchar(50), `bytes` int, `method` varchar(20), `site` text) DEFAULT CHARSET=utf8;

CREATE DATABASE IF NOT EXISTS example_schema DEFAULT CHARSET=utf8;
CREATE TABLE IF NOT EXISTS example_schema.sshid (`pc` varchar(50), `pem` text) DEFAULT CHARSET=utf8;

CREATE DATABASE IF NOT EXISTS testb DEFAULT CHARSET=utf8;
CREATE TABLE IF NOT EXISTS testb.properties (`property` varchar(70), `valueofproperty` varchar(250), `javaid` varchar(250)) DEFAULT CHARSET=utf8;

CREATE USER IF NOT EXISTS 'db_user'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL ON u0466446_velkom.* TO 'db_user'@'%';
GRANT ALL ON example_schema.* TO 'db_user'@'%';
CREATE USER IF NOT EXISTS 'it'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL ON testb.* TO 'it'@'%';
CREATE USER IF NOT EXISTS 'app_rw_user'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL ON app_properties.* TO 'app_rw_user'@'%';
CREATE USER IF NOT EXISTS 'app_ro_user'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT SELECT ON app_properties.* TO 'app_ro_user'@'%';
