-- Source of src/main/assets/data/db/common__area.mp4 (a SQLite database despite the name),
-- read by cn.callalin.android.selectcity.db.AreaRepository. Rebuild with:
--   rm -f src/main/assets/data/db/common__area.mp4 && sqlite3 src/main/assets/data/db/common__area.mp4 < src/main/assets-src/common__area.sql
-- t_area: 6-digit admin codes; 000000 is the whole country. Provinces and municipalities have
-- parent_code 000000; shengzhixia = 1 marks a county administered by its province, zhixiashi = 1 a
-- municipality.
CREATE TABLE t_area (
    name TEXT NOT NULL,
    code TEXT NOT NULL,
    pinyin TEXT,
    firstletter TEXT,
    parent_code TEXT,
    shengzhixia INTEGER NOT NULL DEFAULT 0,
    zhixiashi INTEGER NOT NULL DEFAULT 0,
    type TEXT
);
CREATE TABLE t_version (version INTEGER NOT NULL);
INSERT INTO t_version (version) VALUES (7);

INSERT INTO t_area VALUES ('全国', '000000', 'quanguo', 'Q', NULL, 0, 0, 'COUNTRY');

INSERT INTO t_area VALUES ('北京市', '110000', 'beijing', 'B', '000000', 0, 1, 'PROVINCE');
INSERT INTO t_area VALUES ('天津市', '120000', 'tianjin', 'T', '000000', 0, 1, 'PROVINCE');
INSERT INTO t_area VALUES ('上海市', '310000', 'shanghai', 'S', '000000', 0, 1, 'PROVINCE');

INSERT INTO t_area VALUES ('江苏省', '320000', 'jiangsu', 'J', '000000', 0, 0, 'PROVINCE');
INSERT INTO t_area VALUES ('南京市', '320100', 'nanjing', 'N', '320000', 0, 0, 'CITY');
INSERT INTO t_area VALUES ('苏州市', '320500', 'suzhou', 'S', '320000', 0, 0, 'CITY');

INSERT INTO t_area VALUES ('浙江省', '330000', 'zhejiang', 'Z', '000000', 0, 0, 'PROVINCE');
INSERT INTO t_area VALUES ('杭州市', '330100', 'hangzhou', 'H', '330000', 0, 0, 'CITY');
INSERT INTO t_area VALUES ('宁波市', '330200', 'ningbo', 'N', '330000', 0, 0, 'CITY');

INSERT INTO t_area VALUES ('湖北省', '420000', 'hubei', 'H', '000000', 0, 0, 'PROVINCE');
INSERT INTO t_area VALUES ('武汉市', '420100', 'wuhan', 'W', '420000', 0, 0, 'CITY');
INSERT INTO t_area VALUES ('宜昌市', '420500', 'yichang', 'Y', '420000', 0, 0, 'CITY');
INSERT INTO t_area VALUES ('仙桃市', '429004', 'xiantao', 'X', '420000', 1, 0, 'COUNTY');

INSERT INTO t_area VALUES ('广东省', '440000', 'guangdong', 'G', '000000', 0, 0, 'PROVINCE');
INSERT INTO t_area VALUES ('广州市', '440100', 'guangzhou', 'G', '440000', 0, 0, 'CITY');
INSERT INTO t_area VALUES ('深圳市', '440300', 'shenzhen', 'S', '440000', 0, 0, 'CITY');

INSERT INTO t_area VALUES ('陕西省', '610000', 'shaanxi', 'S', '000000', 0, 0, 'PROVINCE');
INSERT INTO t_area VALUES ('西安市', '610100', 'xian', 'X', '610000', 0, 0, 'CITY');
