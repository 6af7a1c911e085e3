-- Sample word database of the app: sqlite3 target/ptwords < src/main/db/ptwords.sql

BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE cat (
    _id INTEGER PRIMARY KEY,
    pid INTEGER NOT NULL DEFAULT 0,
    flag INTEGER NOT NULL DEFAULT 0,
    ar TEXT, bn TEXT, de TEXT, en TEXT, es TEXT, fr TEXT, hi TEXT, id TEXT,
    ja TEXT, ko TEXT, pt TEXT, ru TEXT, th TEXT, vi TEXT, zh_CN TEXT, zh_TW TEXT
);

CREATE TABLE vocabulary (
    _id INTEGER PRIMARY KEY,
    catid INTEGER NOT NULL,
    pt TEXT NOT NULL,
    type TEXT NOT NULL DEFAULT '',
    ar TEXT, bn TEXT, de TEXT, en TEXT, es TEXT, fr TEXT, hi TEXT, id TEXT,
    ja TEXT, ko TEXT, ru TEXT, th TEXT, vi TEXT, zh_CN TEXT, zh_TW TEXT,
    vi_unaccent TEXT,
    flag INTEGER NOT NULL DEFAULT 0,
    isremember INTEGER NOT NULL DEFAULT 0,
    data BLOB
);

CREATE TABLE Review (
    _id INTEGER PRIMARY KEY,
    flag INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE practice (
    _id INTEGER PRIMARY KEY,
    flag INTEGER NOT NULL DEFAULT 0
);

-- Categories: pid 0 is a top category, otherwise the parent's _id.
INSERT INTO cat (_id, pid, flag, ar, bn, de, en, es, fr, hi, id, ja, ko, pt, ru, th, vi, zh_CN, zh_TW) VALUES
(1, 0, 0, 'الطعام والشراب', 'খাদ্য ও পানীয়', 'Essen und Trinken', 'Food and drink', 'Comida y bebida', 'Nourriture et boissons', 'खाद्य और पेय', 'Makanan dan minuman', '食べ物と飲み物', '음식과 음료', 'Comida e bebida', 'Еда и напитки', 'อาหารและเครื่องดื่ม', 'Đồ ăn và đồ uống', '食物和饮料', '食物和飲料'),
(2, 0, 0, 'الطبيعة', 'প্রকৃতি', 'Natur', 'Nature', 'Naturaleza', 'Nature', 'प्रकृति', 'Alam', '自然', '자연', 'Natureza', 'Природа', 'ธรรมชาติ', 'Thiên nhiên', '自然', '自然'),
(3, 1, 0, 'طعام', 'খাবার', 'Lebensmittel', 'Food', 'Comida', 'Nourriture', 'खाना', 'Makanan', '食べ物', '음식', 'Comida', 'Еда', 'อาหาร', 'Đồ ăn', '食物', '食物'),
(4, 1, 0, 'مشروبات', 'পানীয়', 'Getränke', 'Drinks', 'Bebidas', 'Boissons', 'पेय', 'Minuman', '飲み物', '음료', 'Bebidas', 'Напитки', 'เครื่องดื่ม', 'Đồ uống', '饮料', '飲料'),
(5, 2, 0, 'حيوانات', 'প্রাণী', 'Tiere', 'Animals', 'Animales', 'Animaux', 'जानवर', 'Hewan', '動物', '동물', 'Animais', 'Животные', 'สัตว์', 'Động vật', '动物', '動物'),
(6, 2, 0, 'الطقس', 'আবহাওয়া', 'Wetter', 'Weather', 'Clima', 'Météo', 'मौसम', 'Cuaca', '天気', '날씨', 'Clima', 'Погода', 'สภาพอากาศ', 'Thời tiết', '天气', '天氣');

-- Words: ids 1-10, 11-20 and 21-30 are the Review/practice groups 1, 2 and 3.
INSERT INTO vocabulary (_id, catid, pt, type, ar, bn, de, en, es, fr, hi, id, ja, ko, ru, th, vi, zh_CN, zh_TW, vi_unaccent, flag, isremember) VALUES
(1, 3, 'pão', 'n', 'خبز', 'রুটি', 'Brot', 'bread', 'pan', 'pain', 'रोटी', 'roti', 'パン', '빵', 'хлеб', 'ขนมปัง', 'bánh mì', '面包', '麵包', 'banh mi', 1, 0),
(2, 3, 'arroz', 'n', 'أرز', 'ভাত', 'Reis', 'rice', 'arroz', 'riz', 'चावल', 'nasi', 'ご飯', '밥', 'рис', 'ข้าว', 'cơm', '米饭', '米飯', 'com', 0, 1),
(3, 3, 'ovo', 'n', 'بيضة', 'ডিম', 'Ei', 'egg', 'huevo', 'œuf', 'अंडा', 'telur', '卵', '달걀', 'яйцо', 'ไข่', 'trứng', '鸡蛋', '雞蛋', 'trung', 0, 1),
(4, 3, 'queijo', 'n', 'جبن', 'পনির', 'Käse', 'cheese', 'queso', 'fromage', 'पनीर', 'keju', 'チーズ', '치즈', 'сыр', 'ชีส', 'phô mai', '奶酪', '起司', 'pho mai', 0, 0),
(5, 3, 'maçã', 'n', 'تفاحة', 'আপেল', 'Apfel', 'apple', 'manzana', 'pomme', 'सेब', 'apel', 'りんご', '사과', 'яблоко', 'แอปเปิล', 'táo', '苹果', '蘋果', 'tao', 1, 0),
(6, 3, 'peixe', 'n', 'سمك', 'মাছ', 'Fisch', 'fish', 'pescado', 'poisson', 'मछली', 'ikan', '魚', '생선', 'рыба', 'ปลา', 'cá', '鱼', '魚', 'ca', 0, 0),
(7, 3, 'carne', 'n', 'لحم', 'মাংস', 'Fleisch', 'meat', 'carne', 'viande', 'मांस', 'daging', '肉', '고기', 'мясо', 'เนื้อ', 'thịt', '肉', '肉', 'thit', 0, 0),
(8, 3, 'sal', 'n', 'ملح', 'লবণ', 'Salz', 'salt', 'sal', 'sel', 'नमक', 'garam', '塩', '소금', 'соль', 'เกลือ', 'muối', '盐', '鹽', 'muoi', 0, 0),
(9, 4, 'água', 'n', 'ماء', 'পানি', 'Wasser', 'water', 'agua', 'eau', 'पानी', 'air', '水', '물', 'вода', 'น้ำ', 'nước', '水', '水', 'nuoc', 1, 0),
(10, 4, 'leite', 'n', 'حليب', 'দুধ', 'Milch', 'milk', 'leche', 'lait', 'दूध', 'susu', '牛乳', '우유', 'молоко', 'นม', 'sữa', '牛奶', '牛奶', 'sua', 0, 1),
(11, 4, 'café', 'n', 'قهوة', 'কফি', 'Kaffee', 'coffee', 'café', 'café', 'कॉफ़ी', 'kopi', 'コーヒー', '커피', 'кофе', 'กาแฟ', 'cà phê', '咖啡', '咖啡', 'ca phe', 0, 0),
(12, 4, 'chá', 'n', 'شاي', 'চা', 'Tee', 'tea', 'té', 'thé', 'चाय', 'teh', 'お茶', '차', 'чай', 'ชา', 'trà', '茶', '茶', 'tra', 1, 0),
(13, 4, 'suco', 'n', 'عصير', 'রস', 'Saft', 'juice', 'jugo', 'jus', 'रस', 'jus', 'ジュース', '주스', 'сок', 'น้ำผลไม้', 'nước ép', '果汁', '果汁', 'nuoc ep', 0, 0),
(14, 4, 'vinho', 'n', 'نبيذ', 'ওয়াইন', 'Wein', 'wine', 'vino', 'vin', 'वाइन', 'anggur', 'ワイン', '와인', 'вино', 'ไวน์', 'rượu vang', '葡萄酒', '葡萄酒', 'ruou vang', 0, 0),
(15, 5, 'cachorro', 'n', 'كلب', 'কুকুর', 'Hund', 'dog', 'perro', 'chien', 'कुत्ता', 'anjing', '犬', '개', 'собака', 'สุนัข', 'chó', '狗', '狗', 'cho', 0, 0),
(16, 5, 'gato', 'n', 'قطة', 'বিড়াল', 'Katze', 'cat', 'gato', 'chat', 'बिल्ली', 'kucing', '猫', '고양이', 'кошка', 'แมว', 'mèo', '猫', '貓', 'meo', 1, 0),
(17, 5, 'pássaro', 'n', 'طائر', 'পাখি', 'Vogel', 'bird', 'pájaro', 'oiseau', 'पक्षी', 'burung', '鳥', '새', 'птица', 'นก', 'chim', '鸟', '鳥', 'chim', 0, 1),
(18, 5, 'cavalo', 'n', 'حصان', 'ঘোড়া', 'Pferd', 'horse', 'caballo', 'cheval', 'घोड़ा', 'kuda', '馬', '말', 'лошадь', 'ม้า', 'ngựa', '马', '馬', 'ngua', 0, 0),
(19, 5, 'vaca', 'n', 'بقرة', 'গরু', 'Kuh', 'cow', 'vaca', 'vache', 'गाय', 'sapi', '牛', '소', 'корова', 'วัว', 'bò', '牛', '牛', 'bo', 0, 0),
(20, 5, 'porco', 'n', 'خنزير', 'শূকর', 'Schwein', 'pig', 'cerdo', 'cochon', 'सुअर', 'babi', '豚', '돼지', 'свинья', 'หมู', 'lợn', '猪', '豬', 'lon', 0, 0),
(21, 5, 'ovelha', 'n', 'خروف', 'ভেড়া', 'Schaf', 'sheep', 'oveja', 'mouton', 'भेड़', 'domba', '羊', '양', 'овца', 'แกะ', 'cừu', '绵羊', '綿羊', 'cuu', 0, 0),
(22, 5, 'coelho', 'n', 'أرنب', 'খরগোশ', 'Kaninchen', 'rabbit', 'conejo', 'lapin', 'खरगोश', 'kelinci', 'ウサギ', '토끼', 'кролик', 'กระต่าย', 'thỏ', '兔子', '兔子', 'tho', 0, 0),
(23, 6, 'sol', 'n', 'شمس', 'সূর্য', 'Sonne', 'sun', 'sol', 'soleil', 'सूरज', 'matahari', '太陽', '태양', 'солнце', 'ดวงอาทิตย์', 'mặt trời', '太阳', '太陽', 'mat troi', 1, 0),
(24, 6, 'chuva', 'n', 'مطر', 'বৃষ্টি', 'Regen', 'rain', 'lluvia', 'pluie', 'बारिश', 'hujan', '雨', '비', 'дождь', 'ฝน', 'mưa', '雨', '雨', 'mua', 0, 1),
(25, 6, 'vento', 'n', 'ريح', 'বাতাস', 'Wind', 'wind', 'viento', 'vent', 'हवा', 'angin', '風', '바람', 'ветер', 'ลม', 'gió', '风', '風', 'gio', 0, 0),
(26, 6, 'neve', 'n', 'ثلج', 'তুষার', 'Schnee', 'snow', 'nieve', 'neige', 'बर्फ़', 'salju', '雪', '눈', 'снег', 'หิมะ', 'tuyết', '雪', '雪', 'tuyet', 0, 0),
(27, 6, 'nuvem', 'n', 'سحابة', 'মেঘ', 'Wolke', 'cloud', 'nube', 'nuage', 'बादल', 'awan', '雲', '구름', 'облако', 'เมฆ', 'mây', '云', '雲', 'may', 1, 0),
(28, 6, 'céu', 'n', 'سماء', 'আকাশ', 'Himmel', 'sky', 'cielo', 'ciel', 'आसमान', 'langit', '空', '하늘', 'небо', 'ท้องฟ้า', 'bầu trời', '天空', '天空', 'bau troi', 0, 0),
(29, 6, 'quente', 'adj', 'حار', 'গরম', 'heiß', 'hot', 'caluroso', 'chaud', 'गरम', 'panas', '暑い', '더운', 'жаркий', 'ร้อน', 'nóng', '热', '熱', 'nong', 0, 0),
(30, 6, 'frio', 'adj', 'بارد', 'ঠান্ডা', 'kalt', 'cold', 'frío', 'froid', 'ठंडा', 'dingin', '寒い', '추운', 'холодный', 'หนาว', 'lạnh', '冷', '冷', 'lanh', 0, 0);

-- Audio of every word: 25 ms of silence, WAV PCM 8 kHz mono 16-bit (44-byte header + 400 zero bytes).
UPDATE vocabulary SET data = X'52494646B401000057415645666D74201000000001000100401F0000803E000002001000646174619001000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000';

-- Group 0 is the bookmarked words, group n the words 10n-9 to 10n; flag 1 = done.
INSERT INTO Review (_id, flag) VALUES (0, 0), (1, 0), (2, 0), (3, 0);
INSERT INTO practice (_id, flag) VALUES (0, 0), (1, 0), (2, 0), (3, 0);

COMMIT;
