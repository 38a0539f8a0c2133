// The trade module's pages: the app pushes its settings in (setApiUrl ...), the pages call the app's bridge KDS_Native.
var kds = { settings: {} };
function show(name, value) {
  kds.settings[name] = value;
  var rows = "";
  for (var k in kds.settings) { rows += "<div class='row'>" + k + ": " + kds.settings[k] + "</div>"; }
  document.getElementById("settings").innerHTML = rows;
}
function setApiUrl(json) { var o = JSON.parse(json); show("交易服务器", o.urllist[parseInt(o.index, 10)]); }
function setApiUrlNews(url) { show("资讯服务器", url); }
function setIsRegister(phone) { show("手机号", phone); }
function initSaleInfo(info) { show("营业部", info); }
function setDgPersonalIpAndPort(json) { show("个人中心", json); }
function setMarkInfo(mark) { show("留痕", mark); }
function setAppVersion(version) { show("版本", version); }
function jumpToView(funKey, stockCode) { kds.funKey = funKey; if (funKey && funKey != "null") { show("功能", funKey + " " + stockCode); } }
function mode() { return document.body.getAttribute("data-mode"); }
function account() { return localStorage.getItem(mode() + "_account"); }
function getLoginState(m) {
  var state = localStorage.getItem(m + "_state");
  window.KDS_Native.onCallbackLoginState(state == null ? "undefined" : state);
}
function go(url, direction) { window.KDS_Native.switchWebView(url, 1, direction); }
function login() {
  var acc = document.getElementById("account").value;
  if (!acc) { return; }
  localStorage.setItem(mode() + "_account", acc);
  localStorage.setItem(mode() + "_state", "normal");
  if (kds.funKey == "KDS_Bind_ZJZH") { window.KDS_Native.backZjzhBinde(acc); return; }
  go(mode() + "/home/" + mode() + "_index.html", 2);
}
function logout() {
  localStorage.removeItem(mode() + "_account");
  localStorage.setItem(mode() + "_state", "exit");
  go(mode() + "/home/" + mode() + "_header.html", -100);
}
window.onload = function () {
  var acc = document.getElementById("acc");
  if (acc) { acc.innerText = account() || "未登录"; }
};
